/*
 * Distinguishes creating a new component from editing an existing ComponentDto.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.ComponentDto

sealed interface ComponentFormMode {
    data object Create : ComponentFormMode
    data class Edit(val item: ComponentDto) : ComponentFormMode
}
