/*
 * No-argument callback that calls qcPassPiece on the view model with its stored piece.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto

internal class PendingQcPassAction(
    private val vm: WorkflowViewModel,
    private val piece: FgbWorkJobPieceDto,
) : () -> Unit {
    override fun invoke() {
        vm.qcPassPiece(piece)
    }
}
