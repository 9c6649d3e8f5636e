package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 기구 API 응답.
 */
@Serializable
data class FgbEquipmentResponse(
    val ok: Boolean = false,
    val equipment: FgbEquipmentDto? = null
)
