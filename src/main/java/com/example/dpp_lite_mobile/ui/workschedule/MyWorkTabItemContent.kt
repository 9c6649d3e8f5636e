package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.FgbPieceTaskDto

/**
 * Draws one card per list entry; each entry must be a Pair of piece id and its tasks.
 */
internal class MyWorkTabItemContent(
    private val items: List<Any?>,
    private val stateInlined: WorkflowUiState,
    private val vmInlined: WorkflowViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // A non-Pair entry throws here; the Pair's type arguments are not checked.
        @Suppress("UNCHECKED_CAST")
        val pair = items[index] as Pair<String, List<FgbPieceTaskDto>>
        val pieceId = pair.component1()
        val tasks = pair.component2()
        // Read once so all three buttons on the card see the same in-flight flag.
        val actionInFlight = stateInlined.actionInFlight
        // Each callback is rebuilt when the view model instance or the piece id changes, so a
        // reused slot never acts on an earlier piece.
        val onCompleteTask = remember(vmInlined, pieceId) { MyWorkTabCompleteTask(vmInlined, pieceId) }
        val onCompleteAll = remember(vmInlined, pieceId) { MyWorkTabCompletePiece(vmInlined, pieceId) }
        val onUndoAll = remember(vmInlined, pieceId) { MyWorkTabUndoPiece(vmInlined, pieceId) }
        PieceTasksCard(tasks, actionInFlight, onCompleteTask, onCompleteAll, onUndoAll)
    }
}
