/*
 * Pairs a currency with its total amount; absent keys decode to an empty string and 0.0.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkerChartEarnings(
    val currency: String = "",
    val totalAmount: Double = 0.0,
)
