package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 任务选择列表项 key 生成器：按索引取列表项
 *
 * 从列表中取第 index 项，并通过 [key] 提取唯一标识符
 *
 * @param key   从列表项提取唯一标识的函数
 * @param items 列表项
 */
private class TaskStepKeyLookup<T>(
    @Suppress("UNCHECKED_CAST")
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Generic over T, and an index outside 0 until items.size throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
