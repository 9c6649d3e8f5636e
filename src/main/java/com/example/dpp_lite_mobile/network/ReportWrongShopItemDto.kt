package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * A missing itemId decodes as an empty string.
 */
@Serializable
data class ReportWrongShopItemDto(
    val itemId: String = "",
)
