package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbWorkScheduleDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleItemDetailDto

/**
 * UI state for the LB mobile layering page.
 *
 * Holds the workspace catalog, the currently opened Item (with its server
 * sequences/bundles) and the draft rows the operator edits before saving.
 */
data class LbLayeringUiState(
    val loading: Boolean = false,
    val loadError: LbLayeringError? = null,
    val schedules: List<LbWorkScheduleDto> = emptyList(),
    val openItem: LbWorkScheduleItemDetailDto? = null,
    val detailLoading: Boolean = false,
    val sequences: List<LbSequenceDraft> = emptyList(),
    val bundles: List<LbBundleDraft> = emptyList(),
    val saving: Boolean = false,
    val actionError: LbLayeringError? = null,
    val event: LbLayeringEvent? = null,
) {
    /** Sum of sequence layers, treating a blank layer as zero. */
    val totalLayers: Int
        get() = sequences.sumOf { it.layers ?: 0 }

    /** Sum of bundle pcs, treating a blank pcs as zero. */
    val totalPcs: Int
        get() = bundles.sumOf { it.pcsValue ?: 0 }

    /** True when cut pieces exceed layers; save must be blocked. */
    val exceedsLayers: Boolean
        get() = totalPcs > totalLayers

    /** Save is allowed only with an open item, no layer surplus, and all drafts valid. */
    val canSave: Boolean
        get() =
            !saving &&
                openItem != null &&
                !exceedsLayers &&
                sequences.all { it.isValid } &&
                bundles.all { it.isValid() }

    /**
     * True when any draft differs from the opened item's server snapshot,
     * comparing the full sequence content (id, layers, waste, disposal) and
     * bundle content (id, pcs, cutting table). Returns false when nothing is open.
     */
    val dirty: Boolean
        get() {
            // With nothing opened there is no snapshot to compare against, so the state is never
            // dirty.
            val openItem = openItem ?: return false
            val draftSeqs =
                sequences.map {
                    // A blank layer counts as 0, so a draft layer of null equals a saved
                    // layerCount of 0 and is not dirty.
                    listOf(it.id, it.layers ?: 0, it.wasteValue, it.disposal)
                }
            val savedSeqs =
                openItem.sequences.map {
                    // A blank server disposal becomes null, so blank and missing compare the same.
                    listOf(it.id, it.layerCount, it.fabricWasteKg, it.disposalMethod?.takeIf { v -> v.isNotBlank() })
                }
            val draftBundles = bundles.map { Triple(it.id, it.pcsValue ?: 0, it.cuttingTableNo) }
            // A missing server cutting table compares as the empty string.
            val savedBundles = openItem.bundles.map { Triple(it.id, it.bundlePcs, it.cuttingTableNo ?: "") }
            // List comparison is in order, so a reordered, added or removed row makes the state
            // dirty.
            return draftSeqs != savedSeqs || draftBundles != savedBundles
        }
}
