/*
 * Selects between creating a new sewing thread and editing the given SewingThreadDto.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.SewingThreadDto

sealed interface SewingThreadFormMode {
    data object Create : SewingThreadFormMode
    data class Edit(val item: SewingThreadDto) : SewingThreadFormMode
}
