package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 商品タスク情報（予定単価）を受け取るためのモデル
 */
@Serializable
data class GarmentTask(
    val workName: String,   // タスク名
    val unitPrice: Double,  // 予定単価
    val currency: String    // "EUR" など
)
