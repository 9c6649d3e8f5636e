/*
 * Serializable summary of one shipping document.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing JSON keys decode to empty strings, null or zero.
 */
@Serializable
data class LbShippingDocSummaryDto(
    val id: String = "",
    val destinationId: String? = null,
    val destinationName: String = "",
    val destinationAddress: String = "",
    val createdAt: String = "",
    val batchCount: Int = 0,
    val totalPcs: Int = 0,
    val totalBoxes: Int = 0,
)
