/*
 * Serializable scan reply; ok and item must be present, while a missing tasks decodes as empty.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ScanByQrResponse(
    val ok: Boolean,
    val item: ScanItemDto,
    val tasks: List<ScanTaskDto> = emptyList()
)
