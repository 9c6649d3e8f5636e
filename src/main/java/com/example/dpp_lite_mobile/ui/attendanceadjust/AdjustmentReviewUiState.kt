/*
 * Holds the immutable state of the attendance adjustment review screen; by default it filters on
 * "pending", with no requests loaded, no error and no request ids in flight.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import com.example.dpp_lite_mobile.network.AdjustmentRequestDto

data class AdjustmentReviewUiState(
    val statusFilter: String = "pending",
    val requests: List<AdjustmentRequestDto> = emptyList(),
    val pendingCount: Int = 0,
    val isLoading: Boolean = false,
    val loaded: Boolean = false,
    val error: AdjErrorKind? = null,
    val inFlightIds: Set<String> = emptySet(),
    val event: ReviewEvent? = null,
)
