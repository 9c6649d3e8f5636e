/*
 * Draws a filled QC pass button and an outlined QC fail button for one piece, with a 6 dp gap
 * between them. Both buttons are disabled while an action is in flight or the piece is self-made.
 * Their click handlers are remembered per view model and piece, and they forward to qcPassPiece or
 * qcFailPiece.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

internal class PendingQcButtons(
    private val state: WorkflowUiState,
    private val isSelfMade: Boolean,
    private val vm: WorkflowViewModel,
    private val piece: FgbWorkJobPieceDto,
) {
    @Composable
    operator fun invoke() {
        // A worker may not QC a piece they made themselves
        val passEnabled = !state.actionInFlight && !isSelfMade
        // Keyed on vm and piece, so a new handler is built only when one of them changes, and a
        // click never acts on an earlier piece.
        val onPass = remember(vm, piece) { PendingQcPassAction(vm, piece) }
        Button(onClick = onPass, enabled = passEnabled, shape = appButtonShape) {
            Text(stringResource(R.string.workflow_qc_pass))
        }
        Spacer(Modifier.width(6.dp))
        // Uses the same two conditions as the pass button, so both buttons enable and disable
        // together.
        val failEnabled = !state.actionInFlight && !isSelfMade
        val onFail = remember(vm, piece) { PendingQcFailAction(vm, piece) }
        OutlinedButton(onClick = onFail, enabled = failEnabled, shape = appButtonShape) {
            Text(stringResource(R.string.workflow_qc_fail))
        }
    }
}
