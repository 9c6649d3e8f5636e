/*
 * Row click handler that first asks the view model to load that row's history, then sets the
 * dialog state to History.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.runtime.MutableState

internal class HistoryRowAction(
    private val vm: LbInventoryViewModel,
    private val row: LbInventoryRow,
    private val dialogState: MutableState<LbInvDialog?>
) : Function0<Unit> {
    override fun invoke() {
        this.vm.loadHistory(this.row.id)
        this.dialogState.value = LbInvDialog.History(this.row.id, this.row.title)
    }
}
