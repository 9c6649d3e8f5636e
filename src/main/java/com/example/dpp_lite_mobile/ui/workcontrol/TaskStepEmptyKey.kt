/*
 * A single shared function that returns null for any item.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 任务选择列表项默认类型生成器：空
 */
private object TaskStepEmptyKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
