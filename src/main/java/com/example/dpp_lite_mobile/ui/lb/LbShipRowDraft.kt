package com.example.dpp_lite_mobile.ui.lb

/**
 * One size-row draft for editing within a batch.
 * A row is valid when:
 *   - pcs/boxCount/pcsPerBox > 0
 *   - boxIds count == boxCount
 */
data class LbShipRowDraft(
    val key: Long,
    val sizeName: String,
    val pcs: String = "",
    val boxCount: String = "",
    val pcsPerBox: String = "",
    val boxIdsText: String = "",
) {
    /**
     * Surrounding spaces are ignored. Blank, non-numeric, zero, negative or out-of-Int-range text
     * all give null.
     */
    val pcsValue: Int? get() = pcs.trim().toIntOrNull()?.takeIf { it > 0 }
    val boxCountValue: Int? get() = boxCount.trim().toIntOrNull()?.takeIf { it > 0 }
    val pcsPerBoxValue: Int? get() = pcsPerBox.trim().toIntOrNull()?.takeIf { it > 0 }

    /** Split comma-separated boxIds text into clean list. */
    val boxIds: List<String>
        get() = boxIdsText.split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /** Count of box IDs matches boxCount field. */
    val boxIdsMatch: Boolean get() {
        // With no usable box count the IDs never match, even if the list is empty.
        val bc = boxCountValue ?: return false
        // Empty entries are dropped, so "A,,B, " gives 2 IDs. Duplicate IDs each count.
        val ids = boxIds
        return ids.size == bc
    }

    /** pcs == boxCount * pcsPerBox exactly; true while any of the three is missing. */
    val quantitiesAgree: Boolean get() {
        val p = pcsValue ?: return true
        val bc = boxCountValue ?: return true
        val ppb = pcsPerBoxValue ?: return true
        // For example, 3 boxes of 4 pieces agree with 12 pieces.
        return p == bc * ppb
    }

    /** Valid when all numeric fields are positive and box IDs match box count. */
    val isValid: Boolean
        get() = pcsValue != null && boxCountValue != null && pcsPerBoxValue != null && boxIdsMatch
}
