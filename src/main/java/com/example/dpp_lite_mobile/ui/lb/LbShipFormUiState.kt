package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbDestinationDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleDto

/**
 * Screen-level UI state for the LB shipping-document form.
 */
data class LbShipFormUiState(
    val loading: Boolean = false,
    val loadError: LbShippingError? = null,
    val destinations: List<LbDestinationDto> = emptyList(),
    val schedules: List<LbWorkScheduleDto> = emptyList(),
    /** Selected destination id, or null when none is selected. */
    val destinationId: String? = null,
    val destinationName: String = "",
    val destinationAddress: String = "",
    val batches: List<LbShipBatchDraft> = emptyList(),
    val submitting: Boolean = false,
    val submitError: LbShippingError? = null,
    val saved: Boolean = false,
) {
    /**
     * Rows whose pieces are blank, non-numeric, zero or negative add 0, and invalid rows still
     * count. For example, pieces of "10", "" and "-3" total 10.
     */
    val totalPcs: Int get() = batches.sumOf { b -> b.rows.sumOf { it.pcsValue ?: 0 } }
    val totalBoxes: Int get() = batches.sumOf { b -> b.rows.sumOf { it.boxCountValue ?: 0 } }

    /** Not submitting, destination name and address filled, at least one batch and every batch valid. */
    val canSubmit: Boolean
        get() = !submitting
            && destinationName.isNotBlank()
            && destinationAddress.isNotBlank()
            && batches.isNotEmpty()
            && batches.all { it.isValid }
}
