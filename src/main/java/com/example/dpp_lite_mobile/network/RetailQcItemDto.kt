/*
 * Describes one item's retail QC outcome as a serializable data record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that omits any field.
 */
@Serializable
data class RetailQcItemDto(
    val itemId: String = "",
    val qrUuid: String = "",
    val retailQcStatus: String? = null,
    val retailQcAt: String? = null,
    val retailQcReason: String? = null,
)
