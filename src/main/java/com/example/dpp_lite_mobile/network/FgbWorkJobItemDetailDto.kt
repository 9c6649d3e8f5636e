/*
 * Holds one work-job item's details for kotlinx.serialization; absent optional fields decode to
 * zero, empty strings, empty lists or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, itemId or status is missing, since they have no defaults.
 */
@Serializable
data class FgbWorkJobItemDetailDto(
    val id: String,
    val itemId: String,
    val subSequence: Int = 0,
    val status: String,
    val qrUuid: String = "",
    val qrUrl: String = "",
    val qcFailedReason: String? = null,
    val workers: List<FgbWorkJobWorkerDto> = emptyList(),
    val tasks: List<FgbWorkJobItemTaskDto> = emptyList(),
    val createdAt: String = "",
    val updatedAt: String = ""
)
