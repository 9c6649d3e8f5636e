/*
 * Keeps raw input text and parses it only in read-time getters, so invalid typing never loses what
 * the user entered.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.ui.common.WasteTreatment
import com.example.dpp_lite_mobile.ui.common.storedWasteTreatment
import com.example.dpp_lite_mobile.ui.common.wasteTreatmentIncomplete

/** 一条层数/废料记录的编辑草稿，数值字段以输入文本保存。 */
data class LbSequenceDraft(
    val key: Long,
    val id: String? = null,
    val layerCount: String = "",
    val fabricWaste: String = "",
    val wasteTreatment: WasteTreatment? = null,
    val disposalMethod: String = "",
    val createdAt: String = "",
    val author: LbRowAuthor = LbRowAuthor.Unsaved,
) {
    /**
     * Example: " 12 " gives 12, while "0" or "1.5" gives null.
     */
    val layers: Int? get() = layerCount.trim().toIntOrNull()?.takeIf { it > 0 }
    val wasteValue: Double? get() = fabricWaste.trim().toDoubleOrNull()?.takeIf { it >= 0 }
    /**
     * Blank waste is allowed, but any other text must parse to a non-negative number.
     */
    val wasteValid: Boolean get() = fabricWaste.isBlank() || wasteValue != null
    val disposal: String? get() = storedWasteTreatment(wasteTreatment, disposalMethod)
    /**
     * A row is valid only with a positive layer count.
     */
    val isValid: Boolean
        get() = layers != null &&
            wasteValid &&
            !wasteTreatmentIncomplete(wasteTreatment, disposalMethod)
}
