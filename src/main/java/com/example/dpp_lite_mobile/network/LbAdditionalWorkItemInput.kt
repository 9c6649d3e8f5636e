/*
 * Serializable item carrying a target user, garment task and integer quantity.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdditionalWorkItemInput(
    val targetLbUserId: String,
    val garmentTaskId: String,
    val quantity: Int,
)
