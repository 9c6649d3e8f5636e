/*
 * Serializable request body for creating a garment, carrying its sizes, task template, image file
 * IDs and personal style rates.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * The image and style-rate lists default to empty, so callers may leave them out.
 */
@Serializable
data class CreateLbGarmentRequest(
    val baseIdentifier: String,
    val name: String,
    val color: String,
    val taskTemplateId: String,
    val sizes: List<LbGarmentSizeDto>,
    val imageFileIds: List<String> = emptyList(),
    val personalStyleRates: List<LbPersonalStyleRateInput> = emptyList(),
)
