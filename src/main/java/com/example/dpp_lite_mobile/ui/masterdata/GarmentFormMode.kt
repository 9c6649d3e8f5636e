/*
 * Either Create, carrying no data, or Edit, carrying an existing garment summary.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.GarmentSummaryDto

sealed interface GarmentFormMode {
    data object Create : GarmentFormMode
    data class Edit(val item: GarmentSummaryDto) : GarmentFormMode
}
