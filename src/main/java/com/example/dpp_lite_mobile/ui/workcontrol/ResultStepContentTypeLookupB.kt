/*
 * Index-based content type lookup over a string list, passing items[index] to contentType.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 录工成功页列表项类型生成器：按索引取 String
 */
private class ResultStepContentTypeLookupB(
    @Suppress("UNCHECKED_CAST")
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
