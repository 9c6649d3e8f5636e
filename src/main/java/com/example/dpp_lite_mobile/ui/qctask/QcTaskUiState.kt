/*
 * Bundles into one immutable value the scanned QR id, loaded tasks or load error, chosen verdicts,
 * reason text, submit progress, review result and an optional event.
 */
package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcTaskReviewResponse
import com.example.dpp_lite_mobile.network.QcTasksResponse

/**
 * Every field has a default, so QcTaskUiState() starts at Scan with nothing loaded or chosen.
 */
data class QcTaskUiState(
    val step: QcTaskStep = QcTaskStep.Scan,
    val qrUuid: String? = null,
    val loading: Boolean = false,
    val tasks: QcTasksResponse? = null,
    val loadError: QcTaskLoadError? = null,
    val verdicts: Map<String, QcVerdict> = emptyMap(),
    val reason: String = "",
    val submitting: Boolean = false,
    val doneResponse: QcTaskReviewResponse? = null,
    val event: QcTaskEvent? = null,
)
