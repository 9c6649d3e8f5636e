/*
 * Index-based key lookup over a string list, passing items[index] to key.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 录工成功页列表项 key 生成器：按索引取 String
 */
private class ResultStepKeyLookupB(
    @Suppress("UNCHECKED_CAST")
    private val key: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
