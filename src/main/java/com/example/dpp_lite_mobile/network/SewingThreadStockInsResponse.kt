/*
 * Models a server reply: a success flag plus stock-in records.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent JSON fields decode as false and an empty list.
 */
@Serializable
data class SewingThreadStockInsResponse(
    val ok: Boolean = false,
    val stockIns: List<SewingThreadStockInDto> = emptyList()
)
