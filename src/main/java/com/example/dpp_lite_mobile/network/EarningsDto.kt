/*
 * Serializable earnings summary whose missing fields default to empty or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class EarningsDto(
    val currency: String = "",
    val totalAmount: Double = 0.0,
    val taskCount: Int = 0,
)
