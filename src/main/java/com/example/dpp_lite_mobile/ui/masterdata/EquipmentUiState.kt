/*
 * Holds the equipment screen's list, form and delete state as one immutable value, with a separate
 * error for each.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbEquipmentDto

data class EquipmentUiState(
    val items: List<FgbEquipmentDto> = emptyList(),
    val isLoading: Boolean = true,
    val listError: MasterDataErrorKind? = null,

    val formMode: EquipmentFormMode? = null,
    val isSubmitting: Boolean = false,
    /** Error of the open form. */
    val submitError: MasterDataErrorKind? = null,

    val deleteTarget: FgbEquipmentDto? = null,
    val actionInFlight: Boolean = false,
    val deleteError: MasterDataErrorKind? = null,
)
