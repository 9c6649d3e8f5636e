/*
 * Click handler for one inventory row: invoking it sets the shared dialog state to DeleteEquipment
 * with that row's id and title.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.runtime.MutableState

internal class DeleteRowAction(
    private val row: LbInventoryRow,
    private val dialogState: MutableState<LbInvDialog?>
) : Function0<Unit> {
    override fun invoke() {
        this.dialogState.value = LbInvDialog.DeleteEquipment(this.row.id, this.row.title)
    }
}
