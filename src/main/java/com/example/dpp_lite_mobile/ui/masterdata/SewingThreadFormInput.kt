/*
 * Holds a sewing thread form's values as plain strings that default to empty, plus an optional
 * stock-in date, image data and a flag to remove the image.
 */
package com.example.dpp_lite_mobile.ui.masterdata

data class SewingThreadFormInput(
    val threadId: String = "",
    val name: String = "",
    val composition: String = "",
    val color: String = "",
    val sourceCountry: String = "",
    val texOrCommercialSize: String = "",
    val meterPerRoll: String = "",
    val certificationName: String = "",
    val certificationCode: String = "",
    val initialStockInDate: String? = null,
    val imageBytes: ByteArray? = null,
    val imageMime: String? = null,
    val imageFileName: String? = null,
    val removeImage: Boolean = false,
)
