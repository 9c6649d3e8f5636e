/*
 * Holds the raw values typed into a component form, including quantity, unit weight and stock
 * threshold, kept as unparsed strings, plus optional image bytes with their type and name and a
 * flag to remove the image.
 */
package com.example.dpp_lite_mobile.ui.masterdata

/**
 * Every field has a default, so ComponentFormInput() is an empty form; the generated equals
 * compares imageBytes by array reference, not by content.
 */
data class ComponentFormInput(
    val identifier: String = "",
    val nickname: String = "",
    val componentCategory: String = "general",
    val material: String = "",
    val quantity: String = "",
    val componentType: String = "",
    val supplier: String = "",
    val qtyPerUnit: String = "",
    val size: String = "",
    val colorCode: String = "",
    val finish: String = "",
    val attachment: String = "",
    val removableBeforeRecycling: Boolean = false,
    val removableNote: String = "",
    val unitWeight: String = "",
    val socPresent: Boolean = false,
    val socName: String = "",
    val socConcentration: String = "",
    val socLocation: String = "",
    val lowStockThresholdQuantity: String = "",
    val initialStockInAt: String? = null,
    val imageBytes: ByteArray? = null,
    val imageMime: String? = null,
    val imageFileName: String? = null,
    val removeImage: Boolean = false,
)
