package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 매장 정보 항목.
 */
@Serializable
data class FgbShopDto(
    val id: String,
    val identifier: String = "",
    val name: String = "",
    val address: String = "",
    val phone: String? = null
)
