/*
 * Renders the item group at a given index of the held list as an ItemGroupCard; the index must be
 * inside the list's range.
 */
package com.example.dpp_lite_mobile.ui.workerchart

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.WorkerChartItemGroupDto

internal class DetailBodyItemContent(
    private val items: List<WorkerChartItemGroupDto>,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        ItemGroupCard(group = items[index])
    }
}
