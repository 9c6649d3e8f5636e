/*
 * Chooses between create and edit; Edit carries the item whose id the patch request targets.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.BandFabricComponentDto

sealed interface BandFabricFormMode {
    data object Create : BandFabricFormMode
    data class Edit(val item: BandFabricComponentDto) : BandFabricFormMode
}
