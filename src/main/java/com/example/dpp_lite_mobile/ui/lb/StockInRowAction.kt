/*
 * Click handler for one row that sets the shared dialog state to StockIn with the row's id and
 * title.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.runtime.MutableState

internal class StockInRowAction(
    private val row: LbInventoryRow,
    private val dialogState: MutableState<LbInvDialog?>
) : Function0<Unit> {
    override fun invoke() {
        this.dialogState.value = LbInvDialog.StockIn(this.row.id, this.row.title)
    }
}
