/*
 * Holds the body of a textile update request, with location and certification fields optional and
 * null unless given.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Under kotlinx.serialization's default settings, fields left at their null defaults are left out
 * of the encoded output.
 */
@Serializable
data class PatchLbTextileRequest(
    val textileId: String,
    val name: String,
    val materialComposition: String,
    val widthMeters: Double,
    val gsm: Int,
    val initialStockInDate: String,
    val location: String? = null,
    val certificationName: String? = null,
    val certificationCode: String? = null
)
