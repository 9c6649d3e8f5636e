/*
 * Serializable thread stock event; any absent field decodes as an empty string or zero quantity.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbThreadStockEventDto(
    val id: String = "",

    val threadId: String = "",

    val occurredAt: String = "",

    val addedQuantity: Int = 0,

    val createdAt: String = ""
)
