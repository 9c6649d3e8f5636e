package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 案件に紐づく商品タスク
 */
@Serializable
data class GarmentTaskForJobDto(
    val id: String,
    val workName: String,
    val unitPrice: Double,
    val currency: String,
    val sortOrder: Int = 0
)
