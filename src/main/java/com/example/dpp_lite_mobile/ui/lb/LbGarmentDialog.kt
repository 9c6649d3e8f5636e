/*
 * Models which garment dialog is open: create a new garment, or edit or delete a given one.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbGarmentDto

sealed interface LbGarmentDialog {
    data object Create : LbGarmentDialog
    data class Edit(val garment: LbGarmentDto) : LbGarmentDialog
    data class Delete(val garment: LbGarmentDto) : LbGarmentDialog
}
