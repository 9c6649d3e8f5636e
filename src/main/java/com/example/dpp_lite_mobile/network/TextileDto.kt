/*
 * Holds one textile record for JSON transfer through kotlinx.serialization: identity, material,
 * dimensions, stock quantities, location, certification and timestamps, with no behaviour of its
 * own.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Fields without defaults must appear in decoded input or decoding fails; defaulted ones may be
 * absent, and timestamps stay unparsed strings.
 */
@Serializable
data class TextileDto(
    val id: String,
    val identifier: String,
    val nickname: String,
    val material: String,
    val color: String = "",
    val sourceCountry: String = "",
    val widthM: Double,
    val weightGsm: Int,
    val yards: Double? = null,
    val meters: Double? = null,
    val inches: Double? = null,
    val weightKg: Double? = null,
    val weightG: Double? = null,
    val lastStockInAt: String? = null,
    val lastStockInYards: Double? = null,
    val lastStockInMeters: Double? = null,
    val lowStockThresholdMeters: Double? = null,
    val isLowStock: Boolean = false,
    val cargoLocation: String? = null,
    val certificationName: String? = null,
    val certificationCode: String? = null,
    val imageFileId: String? = null,
    val createdAt: String,
    val updatedAt: String
)
