/*
 * Holds one equipment record decoded by kotlinx.serialization; only id is required.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FgbEquipmentDto(
    val id: String,
    val identifier: String = "",
    val modelName: String = "",
    val nickname: String = "",
    val watts: Double? = null,
    val liters: Double? = null,
    val createdAt: String = "",
    val updatedAt: String = ""
)
