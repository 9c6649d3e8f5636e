/*
 * Holds the whole material request form state as one immutable value: catalog lists fetched from
 * the server, the user's editable lines of each kind, and submission progress and outcome. The
 * view model replaces it by copy on every change, and the two derived properties turn the four
 * line lists into a count and a submit gate.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBandFabricDto
import com.example.dpp_lite_mobile.network.LbComponentDto
import com.example.dpp_lite_mobile.network.LbRequestInsufficientItem
import com.example.dpp_lite_mobile.network.LbTextileDto
import com.example.dpp_lite_mobile.network.LbThreadDto

data class LbMaterialFormUiState(
    val catalogLoading: Boolean = false,
    val catalogError: LbMaterialError? = null,
    val textiles: List<LbTextileDto> = emptyList(),
    val components: List<LbComponentDto> = emptyList(),
    val threads: List<LbThreadDto> = emptyList(),
    val bandFabrics: List<LbBandFabricDto> = emptyList(),
    val textileLines: List<LbTextileLine> = emptyList(),
    val componentLines: List<LbComponentLine> = emptyList(),
    val threadLines: List<LbThreadLine> = emptyList(),
    val bandFabricLines: List<LbBandFabricLine> = emptyList(),
    val submitting: Boolean = false,
    val submitError: LbMaterialError? = null,
    val insufficientItems: List<LbRequestInsufficientItem> = emptyList(),
    val createdId: String? = null
) {
    val lineCount: Int
        get() = textileLines.size + componentLines.size +
            threadLines.size + bandFabricLines.size

    /**
     * Needs at least one line across the four kinds and every line valid, because all() on an
     * empty list is true and alone would let an empty form through.
     */
    val canSubmit: Boolean
        get() = !submitting &&
            lineCount > 0 &&
            textileLines.all { it.isValid } &&
            componentLines.all { it.isValid } &&
            threadLines.all { it.isValid } &&
            bandFabricLines.all { it.isValid }
}
