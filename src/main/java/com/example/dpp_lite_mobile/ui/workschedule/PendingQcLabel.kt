package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto

/**
 * Worker caption for a pending-QC piece, plus a warning line when the piece is self-made.
 */
internal class PendingQcLabel(
    private val piece: FgbWorkJobPieceDto,
    private val isSelfMade: Boolean,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        ComposerKt.sourceInformation(
            composer,
            "C636@25647L36,637@25761L10,638@25838L11,635@25606L291:WorkflowScreen.kt#ect2or"
        )
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                1376607539,
                changed,
                -1,
                "com.example.dpp_lite_mobile.ui.workschedule.PendingQcTab.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WorkflowScreen.kt:635)"
            )
        }
        // Joins the localized prefix, one space and the worker name.
        val byWorker = StringResources_androidKt.stringResource(R.string.workflow_by, composer, 0) +
            " " + piece.workerName
        val labelSmall: TextStyle = MaterialTheme.getTypography(composer, MaterialTheme.`$stable`).labelSmall
        TextKt.Text__4IGK_g(
            byWorker, null,
            MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU(),
            0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelSmall, composer, 0, 0, 65530
        )
        // Both branches open a replace group, so the single endReplaceGroup below closes whichever
        // one ran.
        if (isSelfMade) {
            composer.startReplaceGroup(-2127139154)
            ComposerKt.sourceInformation(
                composer,
                "642@26018L50,643@26128L10,644@26209L11,641@25976L353"
            )
            val selfQcDisabled = StringResources_androidKt.stringResource(
                R.string.workflow_self_qc_disabled, composer, 0
            )
            val warningStyle: TextStyle = MaterialTheme.getTypography(composer, MaterialTheme.`$stable`).labelSmall
            // The error colour and medium weight set the warning apart from the plain caption
            // above it.
            TextKt.Text__4IGK_g(
                selfQcDisabled, null,
                MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getError_0d7_KjU(), 0L, null,
                FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, warningStyle,
                composer, 196608, 0, 65498
            )
        } else {
            // Opens an empty group so the group structure stays balanced when there is no warning.
            composer.startReplaceGroup(2142079759)
        }
        composer.endReplaceGroup()
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
