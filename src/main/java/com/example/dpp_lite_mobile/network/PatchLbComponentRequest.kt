/*
 * Serializable body describing a component's identity, stock-in date, and optional material,
 * location and certification details.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * componentId, name and initialStockInDate have no defaults, so both construction and decoding
 * require them.
 */
@Serializable
data class PatchLbComponentRequest(
    val componentId: String,
    val name: String,
    val materialComposition: String? = null,
    val initialStockInDate: String,
    val location: String? = null,
    val certificationName: String? = null,
    val certificationCode: String? = null
)
