/*
 * Carries one shipping document's details, its destination, piece and box totals and batch list,
 * as decoded by kotlinx.serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from the input decode to these values; only
 * destinationId can be null.
 */
@Serializable
data class LbShippingDocDetailDto(
    val id: String = "",
    val destinationId: String? = null,
    val destinationName: String = "",
    val destinationAddress: String = "",
    val createdAt: String = "",
    val totalPcs: Int = 0,
    val totalBoxes: Int = 0,
    val batches: List<LbShippingBatchDto> = emptyList()
)
