/*
 * Draws a small label naming who made a piece. When the piece is self-made, it adds a second,
 * error-coloured line from the workflow_self_qc_disabled string.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto

internal class PendingQcLabel(
    private val piece: FgbWorkJobPieceDto,
    private val isSelfMade: Boolean,
) {
    @Composable
    operator fun invoke() {
        // The localized prefix and workerName are joined with a single space between them.
        val byWorker = stringResource(R.string.workflow_by) + " " + piece.workerName
        Text(
            byWorker,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
        // Shown only for self-made pieces, the same condition that disables both buttons in
        // PendingQcButtons.
        if (isSelfMade) {
            Text(
                stringResource(R.string.workflow_self_qc_disabled),
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
