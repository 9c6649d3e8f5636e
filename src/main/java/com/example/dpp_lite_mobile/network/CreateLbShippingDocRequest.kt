/*
 * Serializable payload pairing a shipping destination with the list of batch inputs it covers.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only destinationId may be omitted, since it defaults to null; the other fields are required.
 */
@Serializable
data class CreateLbShippingDocRequest(
    val destinationId: String? = null,
    val destinationName: String,
    val destinationAddress: String,
    val batches: List<LbShippingBatchInput>,
)
