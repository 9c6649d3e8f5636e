/*
 * Serializable data for creating a textile record; the last four fields are optional and default
 * to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * The generated serializer keys each field by its property name, so renaming one changes its
 * encoded key.
 */
@Serializable
data class CreateLbTextileRequest(
    val textileId: String,
    val name: String,
    val materialComposition: String,
    val widthMeters: Double,
    val gsm: Int,
    val lengthMeters: Double,
    val initialStockInDate: String,
    val location: String? = null,
    val certificationName: String? = null,
    val certificationCode: String? = null,
    val imageFileId: String? = null,
)
