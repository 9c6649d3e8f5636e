/*
 * Names which inventory dialog is open; every case except Create carries the row id, and every
 * case except Create and Edit also carries a title.
 */
package com.example.dpp_lite_mobile.ui.lb

sealed interface LbInvDialog {
    data object Create : LbInvDialog
    data class Edit(val rowId: String) : LbInvDialog
    data class StockIn(val rowId: String, val title: String) : LbInvDialog
    data class History(val rowId: String, val title: String) : LbInvDialog
    data class DeleteEquipment(val rowId: String, val title: String) : LbInvDialog
}
