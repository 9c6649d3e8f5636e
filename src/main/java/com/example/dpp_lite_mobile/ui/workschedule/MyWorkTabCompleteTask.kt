/*
 * Callback that takes one task and passes the stored piece id and a one-item list holding that
 * task's id to completeTasksOnPiece.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbPieceTaskDto

internal class MyWorkTabCompleteTask(
    private val vm: WorkflowViewModel,
    private val pieceId: String,
) : (FgbPieceTaskDto) -> Unit {
    override fun invoke(task: FgbPieceTaskDto) {
        vm.completeTasksOnPiece(pieceId, listOf(task.id))
    }
}
