/*
 * Renders the RecordedTaskDto at a given index by handing it to RecordedRow, shaped as a lazy list
 * item's content.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.RecordedTaskDto

/**
 * 录工成功页列表项内容：渲染 RecordedTaskDto 行
 */
internal class ResultStepRecordedRow(
    private val items: List<RecordedTaskDto>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) = RecordedRow(items[index])
}
