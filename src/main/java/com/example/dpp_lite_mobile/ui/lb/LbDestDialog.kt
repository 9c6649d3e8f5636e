/*
 * Names which destination dialog is open; Edit and Delete carry the destination they act on.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbDestinationDto

sealed interface LbDestDialog {
    data object Create : LbDestDialog
    data class Edit(val destination: LbDestinationDto) : LbDestDialog
    data class Delete(val destination: LbDestinationDto) : LbDestDialog
}
