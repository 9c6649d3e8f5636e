/*
 * Immutable batch draft that pairs garment identity fields with its row drafts; validity is
 * recomputed on every read.
 */
package com.example.dpp_lite_mobile.ui.lb

/** One batch draft: garment identity plus its rows. */
data class LbShipBatchDraft(
    val key: Long,
    val scheduleId: String? = null,
    val scheduleLabel: String = "",
    val itemId: String? = null,
    val batchId: String = "",
    val garmentName: String = "",
    val garmentIdentifier: String = "",
    val garmentColor: String = "",
    val garmentImageFileId: String? = null,
    val loadingSizes: Boolean = false,
    val rows: List<LbShipRowDraft> = emptyList(),
) {
    /**
     * False when no item is chosen or there are no rows, even though all() on its own would accept
     * an empty list.
     */
    val isValid: Boolean
        get() = itemId != null && rows.isNotEmpty() && rows.all { it.isValid }
}
