package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.MonthlyAccountRow

// Card shown for one row of the monthly list.
internal class MonthlyRowItemContent(
    @JvmField val items: List<MonthlyAccountRow>,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, otherwise this throws IndexOutOfBoundsException before any
        // card is drawn.
        MonthlyRowCard(items[index])
    }
}
