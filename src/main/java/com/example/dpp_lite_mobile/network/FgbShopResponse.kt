/*
 * Decoded single-shop reply, where absent fields default to false and a null shop.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FgbShopResponse(
    val ok: Boolean = false,
    val shop: FgbShopDto? = null
)
