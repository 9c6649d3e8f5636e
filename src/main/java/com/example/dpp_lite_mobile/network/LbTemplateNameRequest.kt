package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Serializes to a JSON object holding only the name property.
 */
@Serializable
data class LbTemplateNameRequest(
    val name: String,
)
