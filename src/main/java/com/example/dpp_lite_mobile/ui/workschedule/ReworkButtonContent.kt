/*
 * Draws the Rework button for one piece, disabled while state.actionInFlight is true. The click
 * handler is remembered with vm and piece as keys, so one ReworkButtonClick object is reused
 * across recompositions until either of them changes.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

internal class ReworkButtonContent(
    private val state: WorkflowUiState,
    private val vm: WorkflowViewModel,
    private val piece: FgbWorkJobPieceDto,
) {
    @Composable
    operator fun invoke() {
                Button(enabled = !state.actionInFlight, onClick = remember(vm, piece) { ReworkButtonClick(vm, piece) }, shape = appButtonShape, content = { Text("Rework") })
    }
}
