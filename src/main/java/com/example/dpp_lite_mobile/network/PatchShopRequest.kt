/*
 * Serializable request body with required shop name and address; phone may be left out and then
 * defaults to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PatchShopRequest(
    val name: String,
    val address: String,
    val phone: String? = null,
)
