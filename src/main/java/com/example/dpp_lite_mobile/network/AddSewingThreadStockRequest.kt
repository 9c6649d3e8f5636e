/*
 * Serializable request body with a thread quantity and optional occurrence time.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Callers may omit occurredAt, which then defaults to null.
 */
@Serializable
data class AddSewingThreadStockRequest(
    val quantity: Int,
    val occurredAt: String? = null,
)
