package com.example.dpp_lite_mobile.ui.lb

import androidx.annotation.StringRes
import com.example.dpp_lite_mobile.R

/** The message of an error of the line-board tasks, garments and inventory screens. */
@StringRes
fun lbErrorRes(error: LbInventoryError): Int = when (error) {
    LbInventoryError.Network -> R.string.master_data_error_network
    LbInventoryError.Forbidden -> R.string.master_data_error_forbidden
    LbInventoryError.NotFound -> R.string.master_data_error_not_found
    LbInventoryError.IdTaken -> R.string.lb_inventory_error_id_taken
    LbInventoryError.Validation -> R.string.master_data_error_validation
    LbInventoryError.Unknown -> R.string.master_data_error_unknown
}
