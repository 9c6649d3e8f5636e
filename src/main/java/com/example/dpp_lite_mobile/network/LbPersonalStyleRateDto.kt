/*
 * Serializable style-rate record whose defaults let decoding fill any absent key with an empty
 * string or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbPersonalStyleRateDto(
    val id: String = "",
    val garmentId: String = "",
    val lbUserId: String = "",
    val amount: Long = 0,
    val sortOrder: Int = 0,
)
