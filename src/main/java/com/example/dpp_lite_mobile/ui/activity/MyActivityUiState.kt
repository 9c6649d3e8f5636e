/*
 * Immutable snapshot of the activity screen, holding the loaded activities, selected date,
 * next-page cursor, loading flags and error kind.
 */
package com.example.dpp_lite_mobile.ui.activity

import com.example.dpp_lite_mobile.network.ActivityDto

data class MyActivityUiState(
    val activities: List<ActivityDto> = emptyList(),
    val date: String? = null,
    val nextBefore: String? = null,
    val hasMore: Boolean = true,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: ActivityErrorKind? = null
)
