/*
 * Carries one component stock-out record, by default a consume event, between JSON and Kotlin.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; absent fields take the defaults below.
 */
@Serializable
data class ComponentStockOutDto(
    val id: String,
    val componentId: String = "",
    val fgbWorkJobId: String? = null,
    val jobIdSnapshot: String = "",
    val event: String = "consume",
    val occurredAt: String = "",
    val consumedQuantity: Int = 0,
    val itemCount: Int = 0,
    val createdAt: String = ""
)
