/*
 * No-argument callback that calls completeTasksOnPiece for its stored piece with a null task list.
 */
package com.example.dpp_lite_mobile.ui.workschedule

internal class MyWorkTabCompletePiece(
    private val vm: WorkflowViewModel,
    private val pieceId: String,
) : () -> Unit {
    override fun invoke() {
        vm.completeTasksOnPiece(pieceId, null)
    }
}
