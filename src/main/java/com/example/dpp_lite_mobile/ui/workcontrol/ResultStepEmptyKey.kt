/*
 * A single shared function that maps any item to null.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 录工成功页列表项默认类型生成器：空
 */
private object ResultStepEmptyKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
