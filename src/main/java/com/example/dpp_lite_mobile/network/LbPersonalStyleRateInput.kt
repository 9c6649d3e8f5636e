/*
 * Serializable payload of a user id and an amount; neither field has a default, so decoding fails
 * if either key is absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbPersonalStyleRateInput(
    val lbUserId: String,
    val amount: Long,
)
