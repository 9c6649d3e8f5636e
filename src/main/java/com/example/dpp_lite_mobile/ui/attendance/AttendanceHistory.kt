/*
 * Renders the attendance history section from the view model's state flow. AttendanceHistory
 * collects the state and pulls out the sessions only when it is Content. It passes them to
 * AttendanceSessionsList, which numbers them and draws one AttendanceHistoryRow per session. Each
 * row formats its times through AttendanceTime.hhmm and shows an in-progress label wherever an end
 * time yields null.
 */
package com.example.dpp_lite_mobile.ui.attendance

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.AttendanceSessionDto

/**
 * Clock-in/out sessions plus any pauses inside them, taken from the
 * current content of [AttendanceViewModel.state]. Renders nothing when
 * there are no sessions.
 */
@Composable
fun AttendanceHistory(
    modifier: Modifier = Modifier,
    model: AttendanceViewModel = viewModel(),
) {
    val state by model.state.collectAsState()
    // Any state that is not AttendanceUiState.Content, or Content without attendance, gives an
    // empty list, and that hides the whole section below.
    val sessions = (state as? AttendanceUiState.Content)?.attendance?.sessions ?: emptyList()
    // Returning early skips the title and divider too, so an empty history leaves no trace in the
    // layout.
    if (sessions.isEmpty()) return

    Column(modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 16.dp)) {
            Text(
                stringResource(R.string.attendance_history_title),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(8.dp))
            // The list sits inside the padded column, so its rows line up with the title.
            AttendanceSessionsList(sessions = sessions)
        }
        // The divider sits outside the padded column, so it spans the full width.
        HorizontalDivider()
    }
}

/**
 * Plain numbered list of clock sessions. Each session shows its
 * clock-in/out row, followed by one indented sub-line per pause.
 */
@Composable
fun AttendanceSessionsList(sessions: List<AttendanceSessionDto>, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        // Numbering is one-based: the first session shows "1.".
        sessions.forEachIndexed { index, session ->
            AttendanceHistoryRow(number = index + 1, session = session)
        }
    }
}

@Composable
private fun AttendanceHistoryRow(number: Int, session: AttendanceSessionDto) {
    // A null start becomes an empty string, while a null end (next line) shows the in-progress
    // label. So an open session reads as its start time to the in-progress label.
    val inTime = AttendanceTime.hhmm(session.clockInAt).orEmpty()
    val outTime = AttendanceTime.hhmm(session.clockOutAt)
        ?: stringResource(R.string.attendance_in_progress)

    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "$number.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) makes the range text fill the remaining width, which pushes the optional
            // auto tag to the row's end.
            Text(stringResource(R.string.attendance_clocked_range, inTime, outTime), Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            if (session.autoClockedOut) {
                Text(
                    stringResource(R.string.attendance_auto),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Pauses appear in list order; a session with no pauses shows only its header row.
        session.pauses.forEach { pause ->
            val pauseStart = AttendanceTime.hhmm(pause.pausedAt).orEmpty()
            // A pause whose resume time yields null is still running and shows the in-progress
            // label.
            val pauseEnd = AttendanceTime.hhmm(pause.resumedAt)
                ?: stringResource(R.string.attendance_in_progress)
            // The 24dp start indent places each pause under its session's range text.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The pause reason is the third format argument after the start and end times.
                Text(
                    stringResource(R.string.attendance_pause_history_row, pauseStart, pauseEnd, pause.reason),
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // This tag marks pauses flagged autoResumedOnClose, separate from the session's
                // own auto clock-out tag.
                if (pause.autoResumedOnClose) {
                    Text(
                        stringResource(R.string.attendance_pause_auto),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
