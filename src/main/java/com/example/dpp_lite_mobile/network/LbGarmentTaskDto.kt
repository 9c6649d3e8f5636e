/*
 * Describes one garment task record for kotlinx serialization; every property has a default, so
 * input missing a key still decodes.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Missing electricity, water or equipment values stay null rather than becoming zero or empty.
 */
@Serializable
data class LbGarmentTaskDto(
    val id: String = "",
    val garmentId: String = "",
    val name: String = "",
    val unitPrice: Long = 0L,
    val electricityWatts: Int? = null,
    val waterLiters: Double? = null,
    val masterEquipmentId: String? = null,
    val qrScanTracked: Boolean = false,
    val isPackingTask: Boolean = false,
    val sortOrder: Int = 0
)
