/*
 * Turns a per-item content type function into an index-based one by first reading the
 * RecordedTaskDto at that index.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import com.example.dpp_lite_mobile.network.RecordedTaskDto

/**
 * 录工成功页列表项类型生成器：按索引取 RecordedTaskDto
 */
private class ResultStepContentTypeLookup(
    @Suppress("UNCHECKED_CAST")
    private val contentType: (RecordedTaskDto) -> Any?,
    private val items: List<RecordedTaskDto>,
) : (Int) -> Any? {
    /**
     * An out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
