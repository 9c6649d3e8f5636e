/*
 * Serializable request body for updating a garment; kotlinx.serialization encodes it, and the
 * image and style-rate lists default to empty.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault keeps the empty-list defaults in the encoded output as empty arrays instead of
 * dropping them, and that annotation requires this experimental opt-in.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class PatchLbGarmentRequest(
    val identifier: String,
    val name: String,
    val color: String,
    val taskTemplateId: String,
    val sizes: List<LbGarmentSizeDto>,
    @EncodeDefault
    val imageFileIds: List<String> = emptyList(),
    @EncodeDefault
    val personalStyleRates: List<LbPersonalStyleRateInput> = emptyList(),
)
