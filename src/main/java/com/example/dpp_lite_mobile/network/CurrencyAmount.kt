/*
 * Serializable currency and amount pair; missing fields default to empty string and zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CurrencyAmount(
    val currency: String = "",
    val amount: Double = 0.0
)
