/*
 * Decoded shop-list reply, where absent fields default to false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FgbShopListResponse(
    val ok: Boolean = false,
    val shops: List<FgbShopDto> = emptyList<FgbShopDto>()
)
