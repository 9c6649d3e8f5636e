/*
 * No-argument callback that calls qcFailPiece on the view model with its stored piece.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto

internal class PendingQcFailAction(
    private val vm: WorkflowViewModel,
    private val piece: FgbWorkJobPieceDto,
) : () -> Unit {
    override fun invoke() {
        vm.qcFailPiece(piece)
    }
}
