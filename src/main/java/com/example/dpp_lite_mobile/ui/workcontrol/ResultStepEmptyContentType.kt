/*
 * A single shared function that returns null for any item.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 录工成功页列表项类型生成器：空
 */
private object ResultStepEmptyContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
