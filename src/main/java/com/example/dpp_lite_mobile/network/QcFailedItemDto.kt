/*
 * Describes one failed-check item and its nested task list, as decoded from JSON by
 * kotlinx.serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only itemId must appear in the JSON; any absent key takes the default shown here.
 */
@Serializable
data class QcFailedItemDto(
    val itemId: String,
    val itemCode: String = "",
    val parentJobId: String = "",
    val jobId: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val scheduledDate: String = "",
    val itemStatus: String = "qcFailed",
    val qcFailedReason: String? = null,
    val tasks: List<QcFailedTaskDto> = emptyList()
)
