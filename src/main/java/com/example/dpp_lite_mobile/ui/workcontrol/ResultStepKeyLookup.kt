/*
 * Turns a per-item key function into an index-based one by first reading the RecordedTaskDto at
 * that index.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import com.example.dpp_lite_mobile.network.RecordedTaskDto

/**
 * 录工成功页列表项 key 生成器：按索引取 RecordedTaskDto
 */
private class ResultStepKeyLookup(
    @Suppress("UNCHECKED_CAST")
    private val key: (RecordedTaskDto) -> Any?,
    private val items: List<RecordedTaskDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
