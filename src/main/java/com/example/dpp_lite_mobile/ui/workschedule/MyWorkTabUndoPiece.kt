/*
 * No-argument callback that calls undoPiece on the view model with its stored piece id.
 */
package com.example.dpp_lite_mobile.ui.workschedule

internal class MyWorkTabUndoPiece(
    private val vm: WorkflowViewModel,
    private val pieceId: String,
) : () -> Unit {
    override fun invoke() {
        vm.undoPiece(pieceId)
    }
}
