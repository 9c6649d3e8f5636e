/*
 * Bundles the item's status response, scan tasks, mode, selected defective task IDs, reason text,
 * and any error or event into one value.
 */
package com.example.dpp_lite_mobile.ui.qc

import com.example.dpp_lite_mobile.network.ItemStatusResponse
import com.example.dpp_lite_mobile.network.ScanTaskDto

/**
 * Every field has a default, so QcReviewUiState() starts Idle with nothing loaded, submitting or
 * selected, and copy() derives each changed state.
 */
data class QcReviewUiState(
    val qrUuid: String? = null,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val statusResponse: ItemStatusResponse? = null,
    val tasks: List<ScanTaskDto> = emptyList(),
    val mode: QcReviewMode = QcReviewMode.Idle,
    val defectiveTaskIds: Set<String> = emptySet(),
    val reasonText: String = "",
    val error: QcReviewErrorKind? = null,
    val event: QcReviewEvent? = null
)
