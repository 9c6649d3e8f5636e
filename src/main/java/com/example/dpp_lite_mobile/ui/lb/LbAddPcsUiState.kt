package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBundleDto

/**
 * Everything the Add-PCS flow renders.
 */
data class LbAddPcsUiState(
    val scanning: Boolean = false,
    val bundle: LbBundleDto? = null,
    val available: Int = 0,
    val amount: String = "",
    val submitting: Boolean = false,
    val error: LbAddPcsError? = null,
    val rejectedAvailable: Int? = null,
    val addedPcs: Int? = null,
    val addedToBundleNumber: Int = 0,
) {
    /** Amount as a positive count, or null when blank / non-numeric / not above zero. */
    val value: Int? get() = amount.trim().toIntOrNull()?.takeIf { it > 0 }

    /**
     * True only once a bundle is loaded; with no bundle it stays false.
     */
    val poolEmpty: Boolean get() = bundle != null && available <= 0

    /**
     * The amount must be positive and at most the available count. With 5 available, 1 to 5 pass;
     * 0, 6 or blank fail.
     */
    val canSubmit: Boolean
        get() = !submitting && bundle != null && !poolEmpty && (value?.let { it <= available } ?: false)
}
