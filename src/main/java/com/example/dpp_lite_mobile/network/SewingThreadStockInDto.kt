/*
 * Serializable record of one sewing-thread stock-in entry.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class SewingThreadStockInDto(
    val id: String,
    val sewingThreadId: String = "",
    val occurredAt: String = "",
    val addedQuantity: Int = 0,
    val note: String? = null,
    val createdAt: String = ""
)
