/*
 * Renders the attendance flow for LB staff from the single state flow of `LbAttendanceViewModel`,
 * sending every user action back to that view model. One-shot `event` and `actionError` values in
 * the state are shown as toasts and then consumed. This way each one appears once and a later
 * identical value can appear again. Each action button is disabled while `state.submitting` is
 * true, so a request cannot be sent twice. Dialog visibility and the typed pause reason live only
 * in local remembered state. The top-level helpers turn ISO-8601 offset timestamps into display
 * times, net worked minutes and error strings.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Login
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.LbAttendancePauseDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.AdjustmentReviewActivity
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcNoticeBorder
import com.example.dpp_lite_mobile.ui.common.qcNoticeFill
import com.example.dpp_lite_mobile.ui.common.qcNoticeText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

// LB staff attendance. A gate (`LbClockInScreen`) asks the worker to clock in; a bar
// (`LbAttendanceBar`) then shows their clock-in time and lets them pause/resume and clock out.

// Roles allowed to review LB attendance adjustments from the review inbox.
val LB_ADJUSTMENT_APPROVER_ROLES = setOf("manager", "general_manager", "building_manager")

/** Full-screen gate for LB staff: log out or clock in. */
@Composable
fun LbClockInScreen(
    vm: LbAttendanceViewModel,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collecting the flow as state makes the screen recompose on every new view-model state.
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    // Held with plain `remember`, so an open dialog is closed again if the activity is recreated.
    var showLogoutDialog by remember { mutableStateOf(false) }

    // The effect is keyed on the error value. Clearing it through `consumeActionError` moves the
    // key back to null, so a repeat of the same error is a key change and shows a toast again.
    LaunchedEffect(state.actionError) {
        val error = state.actionError ?: return@LaunchedEffect
        Toast.makeText(context, attendanceErrorRes(error), Toast.LENGTH_LONG).show()
        vm.consumeActionError()
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(qcPageBackground)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Icon(Icons.Filled.Login, null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(64.dp))
        Spacer(Modifier.height(14.dp))
        Text(stringResource(R.string.lb_att_gate_title), color = qcStrongText, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(stringResource(R.string.lb_att_gate_body), color = qcMutedText, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(24.dp))
        // Disabling the button during submission stops a second clock-in request while the first
        // is still running.
        Button(
            onClick = vm::clockIn,
            enabled = !state.submitting,
            shape = appButtonShape,
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) { Text(stringResource(R.string.lb_att_clock_in)) }
        Spacer(Modifier.height(8.dp))
        TextButton(
            onClick = { showLogoutDialog = true },
            enabled = !state.submitting,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.lb_att_gate_logout_action)) }
    }

    // Logout goes through a confirmation step. The confirm button hides the dialog before calling
    // `onLogout`, so the dialog does not remain if the caller swaps screens.
    if (showLogoutDialog) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = { Text(stringResource(R.string.attendance_logout_confirm_title)) },
            text = { Text(stringResource(R.string.attendance_logout_confirm_message)) },
            confirmButton = {
                TextButton(onClick = { showLogoutDialog = false; onLogout() }) {
                    Text(stringResource(R.string.attendance_logout_confirm_action))
                }
            },
            dismissButton = { TextButton(onClick = { showLogoutDialog = false }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }
}

/** Bar for clocked-in LB staff: session info, pause/resume and clock out. */
@Composable
fun LbAttendanceBar(
    vm: LbAttendanceViewModel,
    onOpenHistory: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    // The stored user is read once while the bar stays in composition, so a role change is not
    // seen until the bar is recreated. A missing user gives null here.
    val user = remember { LbSessionStore.get(context) }
    // With no stored user the role is null, and null is not in the set, so the review button stays
    // hidden.
    val canReviewAdjustments = user?.role in LB_ADJUSTMENT_APPROVER_ROLES
    var showPauseDialog by remember { mutableStateOf(false) }
    var showClockOutDialog by remember { mutableStateOf(false) }
    var pauseReason by remember { mutableStateOf("") }

    // The `when` is used as an expression without `else`, so a new event kind will not compile
    // until it is given a message here. The event is cleared after the toast for the same reason
    // as the error effect below.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        val msg = when (event) {
            LbAttendanceEvent.ClockedIn -> R.string.lb_att_clocked_in
            LbAttendanceEvent.ClockedOut -> R.string.lb_att_clocked_out
            LbAttendanceEvent.Paused -> R.string.lb_att_paused
            LbAttendanceEvent.Resumed -> R.string.lb_att_resumed
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        vm.consumeEvent()
    }
    LaunchedEffect(state.actionError) {
        val error = state.actionError ?: return@LaunchedEffect
        Toast.makeText(context, attendanceErrorRes(error), Toast.LENGTH_LONG).show()
        vm.consumeActionError()
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // With no session or no clock-in value, an empty string fills the placeholder
                // instead of the text "null".
                val clockIn = state.session?.clockInAt?.let(::attendanceTime).orEmpty()
                Text(stringResource(R.string.lb_att_since, clockIn), color = qcStrongText, style = MaterialTheme.typography.bodyMedium)
                // The reason of the current pause is shown under the clock-in line only while a
                // pause is open.
                state.currentPause?.let { pause ->
                    Text(pause.reason, color = qcNoticeText, style = MaterialTheme.typography.bodySmall)
                }
            }
            if (state.isPaused) PausedBadge()
            if (canReviewAdjustments) {
                IconButton(onClick = {
                    context.startActivity(AdjustmentReviewActivity.newIntent(context))
                }) {
                    Icon(Icons.AutoMirrored.Filled.Assignment, stringResource(R.string.adjustment_review_open), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            IconButton(onClick = onOpenHistory) {
                Icon(Icons.Filled.History, stringResource(R.string.lb_att_open_history), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only one of Resume or Pause is shown, chosen by `isPaused`, so the user cannot start
            // a second pause from this bar.
            if (state.isPaused) {
                Button(
                    onClick = vm::resume,
                    enabled = !state.submitting,
                    shape = appButtonShape,
                    colors = ButtonDefaults.buttonColors(containerColor = qcNoticeText),
                    modifier = Modifier.weight(1f).height(44.dp),
                ) { Text(stringResource(R.string.lb_att_resume)) }
            } else {
                // The reason is cleared each time the dialog opens, so text from an earlier pause
                // is not sent again.
                OutlinedButton(
                    onClick = {
                        pauseReason = ""
                        showPauseDialog = true
                    },
                    enabled = !state.submitting,
                    shape = appButtonShape,
                    border = BorderStroke(1.dp, qcNoticeText),
                    modifier = Modifier.weight(1f).height(44.dp),
                ) { Text(stringResource(R.string.lb_att_pause), color = qcNoticeText) }
            }
            // Clock-out only opens a confirmation dialog. The request itself is sent from that
            // dialog.
            Button(
                onClick = { showClockOutDialog = true },
                enabled = !state.submitting,
                shape = appButtonShape,
                colors = ButtonDefaults.buttonColors(containerColor = qcNoticeText, contentColor = Color.White),
                modifier = Modifier.weight(1f).height(44.dp),
            ) { Text(stringResource(R.string.lb_att_clock_out)) }
        }
    }

    if (showPauseDialog) {
        // Back presses and outside taps are ignored while a request is running. The confirm button
        // needs a non-blank reason, and the reason is passed to `pause` exactly as typed, without
        // trimming.
        AlertDialog(
            onDismissRequest = { if (!state.submitting) showPauseDialog = false },
            title = { Text(stringResource(R.string.lb_att_pause_reason_title)) },
            text = {
                OutlinedTextField(
                    value = pauseReason,
                    onValueChange = { pauseReason = it },
                    label = { Text(stringResource(R.string.lb_att_pause_reason_hint)) },
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp),
                    isError = pauseReason.isBlank(),
                    modifier = Modifier.fillMaxWidth(),
                )
            },
            confirmButton = {
                TextButton(
                    enabled = pauseReason.isNotBlank() && !state.submitting,
                    onClick = {
                        showPauseDialog = false
                        vm.pause(pauseReason)
                    },
                ) { Text(stringResource(R.string.lb_att_pause_confirm)) }
            },
            dismissButton = { TextButton(onClick = { showPauseDialog = false }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }

    if (showClockOutDialog) {
        // Confirming hides the dialog first, then calls `clockOut`. The result reaches the user
        // through the event or error toasts above.
        AlertDialog(
            onDismissRequest = { if (!state.submitting) showClockOutDialog = false },
            title = { Text(stringResource(R.string.lb_att_clock_out)) },
            text = { Text(stringResource(R.string.lb_att_clock_out_message)) },
            confirmButton = {
                TextButton(onClick = {
                    showClockOutDialog = false
                    vm.clockOut()
                }) { Text(stringResource(R.string.lb_att_clock_out_confirm)) }
            },
            dismissButton = { TextButton(onClick = { showClockOutDialog = false }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }
}

/**
 * A pill-shaped label: `RoundedCornerShape(50)` means 50 percent corners, which makes both ends
 * fully round.
 */
@Composable
private fun PausedBadge() {
    Box(
        modifier = Modifier
            .background(qcNoticeFill, RoundedCornerShape(50))
            .border(BorderStroke(1.dp, qcNoticeBorder), RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 3.dp),
    ) {
        Text(stringResource(R.string.lb_att_paused_badge), color = qcNoticeText, style = MaterialTheme.typography.labelSmall)
    }
}

/** Full-screen spinner on the page background. */
@Composable
fun LbAttendanceLoading(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize().background(qcPageBackground), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * The time is formatted in the offset carried by the string itself, not the device zone. Any
 * string that `OffsetDateTime` cannot parse, such as one with no offset, falls back to its first
 * 16 characters with `T` replaced by a space.
 */
fun attendanceTime(iso: String): String {
    val local = runCatching {
        java.time.OffsetDateTime.parse(iso).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"))
    }.getOrElse { iso.take(16).replace('T', ' ') }
    return local
}

/** Net minutes worked = clock-in→clock-out span (or now) minus pauses. */
fun workedMinutes(
    clockInAt: String,
    clockOutAt: String?,
    pauses: List<LbAttendancePauseDto>,
    now: java.time.OffsetDateTime,
): Long? {
    // An unparseable clock-in returns null instead of a number, so callers can show nothing rather
    // than a wrong duration.
    val start = runCatching { java.time.OffsetDateTime.parse(clockInAt) }.getOrNull() ?: return null
    // An open session, or a clock-out that cannot be parsed, is measured up to `now`.
    val end = clockOutAt?.let { runCatching { java.time.OffsetDateTime.parse(it) }.getOrNull() } ?: now
    // `toMinutes` truncates, so a span of 59 minutes 59 seconds counts as 59.
    val total = java.time.Duration.between(start, end).toMinutes()
    // A pause with an unparseable start adds 0. An open pause runs to `end`, and a negative span
    // is clamped to 0. For example, clock-in 08:00 and clock-out 12:30 give 270; a pause from
    // 10:00 to 10:15 adds 15 and an open pause from 12:00 adds 30, so the result is 225.
    val paused = pauses.sumOf { pause ->
        val from = runCatching { java.time.OffsetDateTime.parse(pause.pausedAt) }.getOrNull()
            ?: return@sumOf 0L
        val to = pause.resumedAt?.let { runCatching { java.time.OffsetDateTime.parse(it) }.getOrNull() } ?: end
        java.time.Duration.between(from, to).toMinutes().coerceAtLeast(0)
    }
    // Clamped at 0 because the pause total can exceed the span, for example when pauses overlap
    // and are counted twice.
    return (total - paused).coerceAtLeast(0)
}

/**
 * Whole hours come from division and leftover minutes from the remainder. For example, 225 gives
 * "3h 45m" and 45 gives "45m", with the hour part left out below 60.
 */
fun formatWorked(minutes: Long): String {
    val hours = minutes / 60
    val mins = minutes % 60
    return if (hours > 0) "${hours}h ${mins}m" else "${mins}m"
}

/**
 * Each attendance error maps to a string resource. The `when` has no `else`, so a new error kind
 * must be added here before the code compiles. Network and unknown errors reuse the login screen's
 * messages.
 */
fun attendanceErrorRes(error: LbAttendanceError): Int = when (error) {
    LbAttendanceError.AlreadyClockedIn -> R.string.lb_att_error_already_in
    LbAttendanceError.NotClockedIn -> R.string.lb_att_error_not_in
    LbAttendanceError.AlreadyPaused -> R.string.lb_att_error_already_paused
    LbAttendanceError.NotPaused -> R.string.lb_att_error_not_paused
    LbAttendanceError.ReasonRequired -> R.string.lb_att_error_reason
    LbAttendanceError.InvalidRange -> R.string.lb_att_error_range
    LbAttendanceError.Network -> R.string.login_error_network
    LbAttendanceError.Unknown -> R.string.login_error_unknown
}
