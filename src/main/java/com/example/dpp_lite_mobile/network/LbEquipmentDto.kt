/*
 * Holds one equipment record decoded with kotlinx.serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbEquipmentDto(
    val id: String = "",
    val identifier: String = "",
    val modelName: String = "",
    val nickname: String = "",
    val watts: Int? = null,
    val liters: Double? = null,
    val createdAt: String = "",
    val updatedAt: String = ""
)
