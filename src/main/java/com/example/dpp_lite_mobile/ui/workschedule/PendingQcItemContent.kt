/*
 * Draws one row of a lazy list of pieces that are waiting for a QC decision, inside a PieceCard
 * with a button slot and a status slot. The entry at the given index is cast to
 * FgbWorkJobPieceDto. Whether the piece's worker matches the user in state decides both slots. A
 * matching user gets Cancel, Pass and Rework buttons that call the view model, plus blocked and
 * paused details. Anyone else gets a disabled placeholder button and, if the piece is blocked or
 * paused, a single notice.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

class PendingQcItemContent(
    private val items: List<Any>,
    private val state: WorkflowUiState,
    private val vm: WorkflowViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
          // A wrong entry type throws ClassCastException, and an index outside items throws
          // IndexOutOfBoundsException.
          val piece = items[index] as FgbWorkJobPieceDto
          // Only the worker the piece belongs to may act on it.
          val isSelf = piece.workerId == state.selfUserCode
        // The first lambda builds the buttons and the second builds the status lines.
        PieceCard(piece, {
                      Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.wrapContentWidth().wrapContentHeight(), content = {
                                if (isSelf) {
                                        // All three buttons are disabled while
                                        // state.actionInFlight is true, so no second action can
                                        // start from this row during that time.
                                        Button(enabled = !state.actionInFlight, onClick = { vm.cancelPendingQc(piece) }, shape = appButtonShape, content = { Text("Cancel") })
                                        Button(enabled = !state.actionInFlight, onClick = { vm.passPiecePendingQc(piece) }, shape = appButtonShape, content = { Text("Pass") })
                                        Button(enabled = !state.actionInFlight, onClick = { vm.reworkPendingQc(piece) }, shape = appButtonShape, content = { Text("Rework") })
                                } else {
                                        // This button is disabled whether or not an action is in
                                        // flight, so its empty onClick never runs.
                                        Button(enabled = false, onClick = {  }, shape = appButtonShape, content = { Text("Not main operator") })
                                }
                      })
        }, {
                      if (isSelf) {
                                // Any nonzero blockedStatus counts as blocked, and the line shows
                                // the reason code and name in the error colour.
                                if (piece.blockedStatus != 0) {
                                        Text(text = stringResource(R.string.blocked_piece_reasons,
                                          piece.blockedReasonCode, piece.blockedReasonName
                                          ), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
                                }
                                // This check is separate from the blocked one, so blockedStatus 1
                                // with pauseStatus 2 shows two lines.
                                if (piece.pauseStatus != 0) {
                                        Text(text = stringResource(R.string.paused_piece_status,
                                          piece.pauseReason
                                          ), color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelSmall)
                                }
                      } else {
                                // For other workers, one neutral notice replaces both details: a
                                // piece that is only blocked or only paused gets the same line,
                                // and a piece that is neither gets nothing.
                                if ((piece.blockedStatus != 0) || (piece.pauseStatus != 0)) {
                                        Text(text = "Non-main operator — action blocked.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                                }
                      }
        })
    }
}
