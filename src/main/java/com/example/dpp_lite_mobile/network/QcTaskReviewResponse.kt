/*
 * Models a serializable QC task review reply: an ok flag, one item, and its reviewed tasks.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults make each field optional when decoding: absent fields yield false, an empty item and no
 * tasks.
 */
@Serializable
data class QcTaskReviewResponse(
    val ok: Boolean = false,
    val item: QcReviewItemDto = QcReviewItemDto(),
    val tasks: List<QcReviewedTaskDto> = emptyList(),
)
