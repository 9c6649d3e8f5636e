/*
 * Draws the history entry at an index as a TaskRow whose click passes that task's itemId to
 * onTaskClick.
 */
package com.example.dpp_lite_mobile.ui.myhistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.HistoryTaskDto

internal class HistoryListItemContent(
    private val items: List<Any>,
    private val onTaskClick: (String) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if the item is not a HistoryTaskDto.
        val dto = items[index] as HistoryTaskDto
        TaskRow(dto, { onTaskClick(dto.itemId) })
    }
}
