/*
 * Decoded reply in which a missing ok reads as true, a missing tasks list reads as empty, and item
 * is required.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class QcFailResponse(
    val ok: Boolean = true,
    val item: ScanItemDto,
    val tasks: List<ScanTaskDto> = emptyList()
)
