package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * QC item detail response body, including the [ok] envelope flag and the item's [tasks].
 */
@Serializable
data class QcDetailResponse(
    val ok: Boolean = false,
    val id: String = "",
    val itemId: String = "",
    val status: String = "",
    val qcFailedReason: String? = null,
    val parentJobId: String = "",
    val jobId: String = "",
    val scheduledDate: String = "",
    val garmentIdentifier: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
    val canPass: Boolean = false,
    val canFail: Boolean = false,
    val tasks: List<QcDetailTaskDto> = emptyList(),
)
