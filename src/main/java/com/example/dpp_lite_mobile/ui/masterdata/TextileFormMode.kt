package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.TextileDto

/**
 * Whether the textile form creates a new textile or edits an existing one.
 */
sealed interface TextileFormMode {
    /**
     * No textile exists yet in this mode.
     */
    data object Create : TextileFormMode

    /**
     * Holds the existing textile that the form edits.
     */
    data class Edit(val item: TextileDto) : TextileFormMode
}
