/*
 * Decoded failed-item list for Qc; every field has a default, so keys missing from the payload
 * decode to false, zero or empty.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class QcFailedTasksResponse(
    val ok: Boolean = false,
    val count: Int = 0,
    val itemCount: Int = 0,
    val items: List<QcFailedItemDto> = emptyList()
)
