/*
 * Holds one sewing-thread stock record as exchanged with the network layer, with its identity,
 * description, roll size, quantity, certification, low-stock flag and timestamps.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * When decoding, id and threadId have no defaults and must be present; any other missing key takes
 * its default, such as empty strings, zero quantities or null.
 */
@Serializable
data class SewingThreadDto(
    val id: String,
    val threadId: String,
    val name: String = "",
    val composition: String = "",
    val color: String = "",
    val sourceCountry: String = "",
    val texOrCommercialSize: String? = null,
    val meterPerRoll: Double = 0.0,
    val quantity: Int = 0,
    val initialStockInDate: String? = null,
    val certificationName: String? = null,
    val certificationCode: String? = null,
    val lastStockInAt: String? = null,
    val lastStockInQuantity: Int? = null,
    val lowStockThresholdQuantity: Int? = null,
    val isLowStock: Boolean = false,
    val imageFileId: String? = null,
    val createdAt: String = "",
    val updatedAt: String = ""
)
