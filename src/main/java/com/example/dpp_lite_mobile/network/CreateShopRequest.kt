/*
 * Serializable shop payload; name and address are required, and phone defaults to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateShopRequest(
    val name: String,
    val address: String,
    val phone: String? = null
)
