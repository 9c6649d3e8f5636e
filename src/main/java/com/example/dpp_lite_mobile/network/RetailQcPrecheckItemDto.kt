package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Retail QC 사전 검증 결과 항목.
 */
@Serializable
data class RetailQcPrecheckItemDto(
    val itemId: String = "",
    val qrUuid: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val retailQcStatus: String? = null,
    val retailQcAt: String? = null,
    val retailQcReason: String? = null,
    val shopName: String? = null,
    val shippedAt: String? = null,
)
