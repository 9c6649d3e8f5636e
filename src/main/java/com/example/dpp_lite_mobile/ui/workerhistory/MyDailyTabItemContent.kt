package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.HistoryTaskDto

/**
 * Item content of the daily tab list: renders the job group at the given index as a card.
 */
internal class MyDailyTabItemContent(
    private val items: List<List<HistoryTaskDto>>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The item scope goes unused; index must be within items, or the lookup throws.
        DailyJobGroupCard(items[index])
    }
}
