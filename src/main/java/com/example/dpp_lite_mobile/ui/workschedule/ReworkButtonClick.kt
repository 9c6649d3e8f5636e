/*
 * Click handler object that asks the view model to rework the piece it was built with.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto

internal class ReworkButtonClick(
    private val vm: WorkflowViewModel,
    private val piece: FgbWorkJobPieceDto,
) : Function0<Unit> {
    override fun invoke() {
        vm.reworkPiece(piece)
    }
}
