package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt

import com.example.dpp_lite_mobile.network.FgbPieceTaskDto

/**
 * Draws one card per list entry; each entry must be a Pair of piece id and its tasks.
 */
internal class MyWorkTabItemContent(
    private val items: List<Any?>,
    private val stateInlined: WorkflowUiState,
    private val vmInlined: WorkflowViewModel,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        ComposerKt.sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 0x6 hold the scope's change state. When they are unset, ask the composer and record
        // 4 for changed or 2 for same.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        // Bits 0x30 do the same for index: 32 for changed, 16 for same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Nothing changed for this item: reuse the previous composition
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
            )
        }
        // A non-Pair entry throws here; the Pair's type arguments are not checked.
        @Suppress("UNCHECKED_CAST")
        val pair = items[index] as Pair<String, List<FgbPieceTaskDto>>
        composer.startReplaceGroup(-547595186)
        ComposerKt.sourceInformation(
            composer,
            "C*358@14105L113,361@14260L94,364@14389L25,355@13938L499:WorkflowScreen.kt#ect2or"
        )
        val pieceId = pair.component1()
        val tasks = pair.component2()
        // Read once so all three buttons on the card see the same in-flight flag.
        val actionInFlight = stateInlined.actionInFlight

        ComposerKt.sourceInformationMarkerStart(composer, 2060550579, "CC(remember):WorkflowScreen.kt#9igjgp")
        // Rebuilt when the view model instance or the piece id changes, so a reused slot never
        // acts on an earlier piece.
        val completeTaskInvalid = composer.changedInstance(vmInlined) or composer.changed(pieceId)
        var completeTaskCache = composer.rememberedValue()
        if (completeTaskInvalid || completeTaskCache === Composer.Empty) {
            completeTaskCache = MyWorkTabCompleteTask(vmInlined, pieceId)
            composer.updateRememberedValue(completeTaskCache)
        }
        @Suppress("UNCHECKED_CAST")
        val onCompleteTask = completeTaskCache as (FgbPieceTaskDto) -> Unit
        ComposerKt.sourceInformationMarkerEnd(composer)

        ComposerKt.sourceInformationMarkerStart(composer, 2060555520, "CC(remember):WorkflowScreen.kt#9igjgp")
        // Same invalidation rule as the single-task callback.
        val completePieceInvalid = composer.changedInstance(vmInlined) or composer.changed(pieceId)
        var completePieceCache = composer.rememberedValue()
        if (completePieceInvalid || completePieceCache === Composer.Empty) {
            completePieceCache = MyWorkTabCompletePiece(vmInlined, pieceId)
            composer.updateRememberedValue(completePieceCache)
        }
        @Suppress("UNCHECKED_CAST")
        val onCompleteAll = completePieceCache as () -> Unit
        ComposerKt.sourceInformationMarkerEnd(composer)

        ComposerKt.sourceInformationMarkerStart(composer, 2060559579, "CC(remember):WorkflowScreen.kt#9igjgp")
        // Same invalidation rule again, applied to undo.
        val undoInvalid = composer.changedInstance(vmInlined) or composer.changed(pieceId)
        var undoCache = composer.rememberedValue()
        if (undoInvalid || undoCache === Composer.Empty) {
            undoCache = MyWorkTabUndoPiece(vmInlined, pieceId)
            composer.updateRememberedValue(undoCache)
        }
        @Suppress("UNCHECKED_CAST")
        val onUndoAll = undoCache as () -> Unit
        ComposerKt.sourceInformationMarkerEnd(composer)

        // The three remembered callbacks are matched to their slots by position, so their order
        // above must stay fixed.
        PieceTasksCard(tasks, actionInFlight, onCompleteTask, onCompleteAll, onUndoAll, composer, 0)
        composer.endReplaceGroup()
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
