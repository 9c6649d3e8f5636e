/*
 * Decodes one stock-in record; only id is required, and missing fields default to empty, zero or
 * null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ComponentStockInDto(
    val id: String,
    val componentId: String = "",
    val occurredAt: String = "",
    val addedQuantity: Int = 0,
    val note: String? = null,
    val createdAt: String = ""
)
