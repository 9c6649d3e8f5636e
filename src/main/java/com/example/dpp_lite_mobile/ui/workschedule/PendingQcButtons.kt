package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.ButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import com.example.dpp_lite_mobile.ui.theme.ShapesKt

/**
 * Pass and fail buttons for one pending-QC piece. Both are disabled while an action is in flight
 * or the piece is self-made.
 */
internal class PendingQcButtons(
    private val state: WorkflowUiState,
    private val isSelfMade: Boolean,
    private val vm: WorkflowViewModel,
    private val piece: FgbWorkJobPieceDto,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        ComposerKt.sourceInformation(
            composer,
            "C625@24965L25,624@24891L262,628@25182L28,630@25321L25,629@25239L270:WorkflowScreen.kt#ect2or"
        )
        // A value of 2 in bits 0x3 means no input changed, so the previous output is kept when
        // skipping is allowed.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                519957396,
                changed,
                -1,
                "com.example.dpp_lite_mobile.ui.workschedule.PendingQcTab.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WorkflowScreen.kt:624)"
            )
        }
        val passShape: Shape = ShapesKt.getAppButtonShape()
        // A worker may not QC a piece they made themselves
        val passEnabled = !state.actionInFlight && !isSelfMade
        ComposerKt.sourceInformationMarkerStart(composer, 1462854573, "CC(remember):WorkflowScreen.kt#9igjgp")
        // Rebuilt when the view model instance or the piece changes, so a button never acts on an
        // earlier piece.
        val passInvalid = composer.changedInstance(vm) or composer.changed(piece)
        var passCache = composer.rememberedValue()
        if (passInvalid || passCache === Composer.Empty) {
            passCache = PendingQcPassAction(vm, piece)
            composer.updateRememberedValue(passCache)
        }
        @Suppress("UNCHECKED_CAST")
        val onPass = passCache as () -> Unit
        ComposerKt.sourceInformationMarkerEnd(composer)
        ButtonKt.Button(
            onPass, null, passEnabled, passShape, null, null, null, null, null,
            `ComposableSingletons$WorkflowScreenKt`.INSTANCE.`getLambda$_242186844$app`(),
            composer, 805309440, 498
        )
        // Puts a 6 dp gap between the pass and fail buttons.
        SpacerKt.Spacer(SizeKt.width_3ABfNKs(Modifier, Dp.constructor_impl(6f)), composer, 6)
        val failShape: Shape = ShapesKt.getAppButtonShape()
        // Must use the same rule as passEnabled so both buttons turn on and off together.
        val failEnabled = !state.actionInFlight && !isSelfMade
        // This is the second remembered slot and must stay after the pass slot.
        ComposerKt.sourceInformationMarkerStart(composer, 1462865965, "CC(remember):WorkflowScreen.kt#9igjgp")
        val failInvalid = composer.changedInstance(vm) or composer.changed(piece)
        var failCache = composer.rememberedValue()
        if (failInvalid || failCache === Composer.Empty) {
            failCache = PendingQcFailAction(vm, piece)
            composer.updateRememberedValue(failCache)
        }
        @Suppress("UNCHECKED_CAST")
        val onFail = failCache as () -> Unit
        ComposerKt.sourceInformationMarkerEnd(composer)
        ButtonKt.OutlinedButton(
            onFail, null, failEnabled, failShape, null, null, null, null, null,
            `ComposableSingletons$WorkflowScreenKt`.INSTANCE.`getLambda$182747618$app`(),
            composer, 805309440, 498
        )
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
