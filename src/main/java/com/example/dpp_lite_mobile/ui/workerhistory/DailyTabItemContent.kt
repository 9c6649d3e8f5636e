/*
 * Draws one daily account row of a lazy list by index, passing the today flag, the fetch time from
 * the UI state and the current clock value on to DailyRowCard.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import com.example.dpp_lite_mobile.network.DailyAccountRow

internal class DailyTabItemContent(
    private val items: List<*>,
    private val isToday: Boolean,
    private val state: WorkerHistoryUiState,
    private val nowDelegate: MutableLongState
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        idx: Int
    ) {
        // The cast throws if the element at this index is not a DailyAccountRow.
        val row = items[idx] as DailyAccountRow

        // Reading longValue here makes this item recompose whenever the clock state changes.
        DailyRowCard(
            row,
            isToday,
            state.dailyFetchedAt,
            nowDelegate.longValue
        )
    }
}
