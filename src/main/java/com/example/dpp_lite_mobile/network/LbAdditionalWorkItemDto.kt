/*
 * Holds one item: optional target user and task ids with their names, a quantity and two Long
 * snapshot values.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing fields.
 */
@Serializable
data class LbAdditionalWorkItemDto(
    val id: String = "",
    val targetLbUserId: String? = null,
    val targetLbUserName: String = "",
    val garmentTaskId: String? = null,
    val garmentTaskName: String = "",
    val quantity: Int = 0,
    val unitPriceSnapshot: Long = 0L,
    val amountSnapshot: Long = 0L
)
