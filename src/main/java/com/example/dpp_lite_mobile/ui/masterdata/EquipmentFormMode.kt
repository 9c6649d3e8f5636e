package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbEquipmentDto

// Form sheet operating mode for the equipment list.
sealed interface EquipmentFormMode {
    data object Create : EquipmentFormMode
    /**
     * Edit carries the item being changed; Create, a singleton, carries none.
     */
    data class Edit(val item: FgbEquipmentDto) : EquipmentFormMode
}
