/*
 * Serializable request body whose only field is the integer additionalQuantity.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AddFgbItemsRequest(
    val additionalQuantity: Int
)
