/*
 * Click handler that sets the shared dialog state to Edit for one row, passing only the row's id.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.runtime.MutableState

internal class EditRowAction(
    private val row: LbInventoryRow,
    private val dialogState: MutableState<LbInvDialog?>
) : Function0<Unit> {
    override fun invoke() {
        this.dialogState.value = LbInvDialog.Edit(this.row.id)
    }
}
