package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 成衣範本項目
 */
@Serializable
data class LbTemplateItemDto(
    val id: String = "",
    val templateId: String = "",
    val name: String = "",
    val unitPrice: Long = 0,
    val electricityWatts: Int? = null,
    val waterLiters: Double? = null,
    val masterEquipmentId: String? = null,
    val qrScanTracked: Boolean = false,
    val isQcTask: Boolean = false,
    val isPackingTask: Boolean = false,
    val isBartackTask: Boolean = false,
    val isIroningTask: Boolean = false,
    val sortOrder: Int = 0,
    val createdAt: String = "",
    val updatedAt: String = ""
)
