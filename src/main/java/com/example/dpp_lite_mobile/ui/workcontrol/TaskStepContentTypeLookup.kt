package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 任务选择列表项类型生成器：按索引取列表项
 *
 * 从列表中取第 index 项，并通过 [contentType] 确定该项的类型
 *
 * @param contentType 从列表项提取类型的函数
 * @param items       列表项
 */
private class TaskStepContentTypeLookup<T>(
    @Suppress("UNCHECKED_CAST")
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * contentType sees only the item and not its index, so equal items share a type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
