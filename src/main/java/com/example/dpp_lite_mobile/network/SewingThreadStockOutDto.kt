/*
 * Carries one sewing-thread stock-out record between JSON and Kotlin via kotlinx.serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id must be present when decoding; any other missing key takes its default, so event becomes
 * consume.
 */
@Serializable
data class SewingThreadStockOutDto(
    val id: String,
    val threadId: String = "",
    val fgbWorkJobId: String? = null,
    val jobIdSnapshot: String = "",
    val event: String = "consume",
    val occurredAt: String = "",
    val quantity: Int = 0,
    val itemCount: Int = 0,
    val createdAt: String = ""
)
