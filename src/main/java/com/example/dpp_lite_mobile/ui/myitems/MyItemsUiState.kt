/*
 * Immutable snapshot of the my-items screen: the loaded items, loading and error state, a pending
 * event, and three sets of ids whose requests are in flight.
 */
package com.example.dpp_lite_mobile.ui.myitems

import com.example.dpp_lite_mobile.network.MyItemDto

data class MyItemsUiState(
    val date: String? = null,
    val items: List<MyItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val error: MyItemsErrorKind? = null,
    val inFlightTaskIds: Set<String> = emptySet(),
    val inFlightItemIds: Set<String> = emptySet(),
    val inFlightDropIds: Set<String> = emptySet(),
    val event: MyItemsEvent? = null,
)
