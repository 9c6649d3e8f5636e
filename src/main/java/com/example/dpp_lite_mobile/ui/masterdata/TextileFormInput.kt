package com.example.dpp_lite_mobile.ui.masterdata

/** Raw text values of the textile form. Optional fields are null when unset; the photo fields carry an optional new image and a flag to remove the current one. */
data class TextileFormInput(
    val identifier: String = "",
    val nickname: String = "",
    val material: String = "",
    val color: String = "",
    val sourceCountry: String = "",
    val widthM: String = "",
    val widthYards: String = "",
    val widthInches: String = "",
    val weightGsm: String = "",
    val yards: String = "",
    val meters: String = "",
    val inches: String = "",
    val cargoLocation: String = "",
    val lowStockThresholdMeters: String = "",
    val certificationName: String = "",
    val certificationCode: String = "",
    // When the textile was received into stock; null when not set.
    val initialStockInAt: String? = null,
    val imageBytes: ByteArray? = null,
    val imageMime: String? = null,
    val imageFileName: String? = null,
    val removeImage: Boolean = false,
)
