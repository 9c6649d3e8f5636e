/*
 * Immutable snapshot the screen renders; the defaults are the blank state before any load.
 */
package com.example.dpp_lite_mobile.ui.itemhistory

import com.example.dpp_lite_mobile.network.HistoryEntryDto
import com.example.dpp_lite_mobile.network.HistoryItemInfo

data class ItemHistoryUiState(
    val itemId: String? = null,
    val item: HistoryItemInfo? = null,
    val history: List<HistoryEntryDto> = emptyList(),
    val isLoading: Boolean = false,
    val error: ItemHistoryError? = null,
)
