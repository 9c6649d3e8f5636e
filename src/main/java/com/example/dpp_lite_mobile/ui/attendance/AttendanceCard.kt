/*
 * Draws the daily attendance card in Compose from the view model's state flow and its one-shot
 * event flow. AttendanceCard collects both flows and starts one refresh. It shows each event as a
 * toast and then consumes it, and it picks the hidden, loading, error or content branch.
 * AttendanceContent works out whether the user is active or paused from the DTO's status string.
 * It lays out the header, clock stamp, live timers, paused banner and action buttons. Pause and
 * clock-out first go through local dialogs before they reach the view model callbacks.
 */
package com.example.dpp_lite_mobile.ui.attendance

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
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
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.AttendanceDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.AttendanceAdjustActivity
import com.example.dpp_lite_mobile.ui.settings.appLocale
import kotlinx.coroutines.delay

/**
 * Fixed card colors; CardBorder is also used for the divider above the records link.
 */
private val CardFill = Color(0xFFFFFFFF)
private val CardBorder = Color(0xFFE2E5E9)
/**
 * One blue used for the paused banner's border and for both of its text lines.
 */
private val PausedBannerBlue = Color(0xFF1A75FF)

/** Quick-pick reasons for the pause dialog, resolved through string resources so they localize. */
private val PAUSE_PRESETS = listOf(
    R.string.attendance_pause_preset_lunch,
    R.string.attendance_pause_preset_break,
    R.string.attendance_pause_preset_restroom,
)

/**
 * The daily-attendance card. Shows a loading shell, an error with retry, or the attendance
 * content depending on the [AttendanceViewModel] state, and nothing when the state is hidden.
 * When [enabled] is false, the pause/resume button is not offered.
 */
@Composable
fun AttendanceCard(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    viewModel: AttendanceViewModel = viewModel(),
) {
    // state decides which branch renders; event is null when nothing is pending, otherwise one
    // event still to be shown.
    val uiState by viewModel.state.collectAsState()
    val event by viewModel.event.collectAsState()
    val context = LocalContext.current

    // Passed to the content as onRecords, so the records link opens the adjust screen with this
    // composable's context.
    val openAdjust = {
        context.startActivity(AttendanceAdjustActivity.newIntent(context))
    }

    // Load once on first composition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // Keyed on event, so each change to a new non-null value runs the effect again. If the same
    // value arrived again without being cleared, the key would not change and no second toast
    // would appear.
    LaunchedEffect(event) {
        val currentEvent = event ?: return@LaunchedEffect
        // Maps each event case to its message resource.
        val message = when (currentEvent) {
            AttendanceEvent.NotClockedIn -> R.string.attendance_error_not_clocked_in
            AttendanceEvent.AlreadyPaused -> R.string.attendance_error_already_paused
            AttendanceEvent.NotPaused -> R.string.attendance_error_not_paused
            AttendanceEvent.Network -> R.string.attendance_error_network
            AttendanceEvent.Unknown -> R.string.attendance_error_unknown
        }
        Toast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show()
        // Called only after the toast is shown, so the view model can clear the pending event.
        viewModel.consumeEvent()
    }

    // Binding the state to a local val lets the Content branch smart-cast and read
    // current.attendance and current.busy.
    when (val current = uiState) {
        // Hidden composes nothing, not even the shell, so the card takes no space.
        AttendanceUiState.Hidden -> Unit

        AttendanceUiState.Loading ->
            AttendanceCardShell(modifier = modifier) { LoadingContent() }

        // The retry button calls the same refresh as the first load.
        AttendanceUiState.LoadError ->
            AttendanceCardShell(modifier = modifier) {
                Text(
                    text = stringResource(R.string.attendance_load_error),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(8.dp))
                TextButton(onClick = { viewModel.refresh() }) { RetryLabel() }
            }

        is AttendanceUiState.Content ->
            AttendanceCardShell(modifier = modifier) {
                // The header button's onEdit is wired to refresh, and the records link opens the
                // adjust screen.
                AttendanceContent(
                    dto = current.attendance,
                    busy = current.busy,
                    enabled = enabled,
                    onClockIn = viewModel::clockIn,
                    onClockOut = viewModel::clockOut,
                    onPause = viewModel::pause,
                    onResume = viewModel::resume,
                    onEdit = viewModel::refresh,
                    onRecords = openAdjust,
                )
            }
    }
}

@Composable
private fun AttendanceCardShell(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The one shell for loading, error and content: full width with outer padding, zero elevation,
    // and a 1dp border instead of a shadow.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = CardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, CardBorder),
    ) {
        Column(modifier = Modifier.padding(16.dp)) { content() }
    }
}

@Composable
private fun AttendanceContent(
    dto: AttendanceDto,
    busy: Boolean,
    enabled: Boolean,
    onClockIn: () -> Unit,
    onClockOut: () -> Unit,
    onPause: (String) -> Unit,
    onResume: () -> Unit,
    onEdit: () -> Unit,
    onRecords: () -> Unit,
) {
    // Status is compared as a raw string, and any value other than these two counts as inactive.
    // For example, "clocked_out" gives active = false.
    val clockedIn = dto.status == "clocked_in"
    val paused = dto.status == "paused"
    val active = clockedIn || paused

    // Dialog flags are remembered only inside this composable. If state leaves Content (for
    // example back to Loading), they are lost and any open dialog closes.
    var showPauseDialog by remember { mutableStateOf(false) }
    var showClockOutDialog by remember { mutableStateOf(false) }

    // Header: title + work date, icon button on the right.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the text column take the remaining width, so the icon button sits at the
        // right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.attendance_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(2.dp))
            // The work date is formatted in the app's chosen locale rather than the system one.
            Text(
                text = AttendanceTime.longDate(dto.workDate, appLocale()),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        // Disabled while busy, so a refresh cannot be started during an in-flight action.
        OutlinedIconButton(
            onClick = onEdit,
            enabled = !busy,
            modifier = Modifier.align(Alignment.Top).size(32.dp),  // compact, top-right
            shape = RoundedCornerShape(6.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
        ) {
            Icon(
                imageVector = Icons.Outlined.Edit,
                contentDescription = stringResource(R.string.attendance_refresh),
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }

    // Stamp row: event label + its time (by status) + live elapsed when active.
    val session = dto.currentSession
    // For "paused" or "clocked_in", this gives the clock-in label with the session's clockInAt.
    // For "clocked_out", it gives the clock-out label with clockOutAt. Any other status gives
    // (null, null).
    val (stampLabel, stampTime) = when (dto.status) {
        "paused", "clocked_in" -> R.string.attendance_stamp_in to AttendanceTime.hhmm(session?.clockInAt)
        "clocked_out" -> R.string.attendance_stamp_out to AttendanceTime.hhmm(session?.clockOutAt)
        else -> null to null
    }
    // The row appears only when both parts exist. A missing session, or a time that hhmm gives
    // back as null, drops the whole row.
    if (stampLabel != null && stampTime != null) {
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = stringResource(stampLabel),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = stampTime,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
        }
    }
    // The live timer shows only while active, and it always counts from clock-in. It keeps running
    // while paused because only clockInAt is passed.
    session?.clockInAt?.takeIf { active }?.let { clockIn ->
        Spacer(Modifier.height(2.dp))
        LiveElapsedText(clockIn)
    }

    // Session counter, only when more than one session.
    if (active && dto.sessions.size > 1) {
        // The session count is the format argument, so a third session shows 3. With one session,
        // the line is not shown at all.
        Text(
            text = stringResource(R.string.attendance_session_index, dto.sessions.size),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
        )
    }

    // Paused banner (current open pause): a bordered block with two lines — then a spacing before buttons.
    val openPause = session?.pauses?.lastOrNull { it.resumedAt == null }
    // openPause is the last pause with no resumedAt. The banner needs both the paused status and
    // such a pause, so a paused status with no open pause record shows no banner.
    if (paused && openPause != null) {
        Spacer(Modifier.height(10.dp))
        PausedBanner(pausedAt = openPause.pausedAt, reason = openPause.reason)
    }

    Spacer(Modifier.height(14.dp))

    // Actions: inactive → "Clock in" ("Clock in again" after clock-out); active but not enabled →
    // "Clock out" only; active → Pause/Resume toggle + "Clock out" (equal halves).
    if (!active || !enabled) {
        // When inactive, clock-in fires directly, and its label switches to the "again" text after
        // a clock-out. When active but not enabled, only clock-out is offered, and it still needs
        // confirmation.
        if (!active) {
            val label = if (dto.status == "clocked_out") R.string.attendance_clock_in_again else R.string.attendance_clock_in
            PrimaryActionButton(label = label, busy = busy, onClick = onClockIn)
        } else {
            PrimaryActionButton(label = R.string.attendance_clock_out, busy = busy, onClick = { showClockOutDialog = true })
        }
    } else {
        // Equal-width pause/resume (left) + clock-out (right).
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // While paused, resume fires at once; while clocked in, the reason dialog opens first
            // and the pause call waits for its confirm.
            SecondaryActionButton(
                labelRes = if (paused) R.string.attendance_resume else R.string.attendance_pause,
                enabled = !busy,
                onClick = { if (paused) onResume() else showPauseDialog = true },
                modifier = Modifier.weight(1f),
            )
            // The passed modifier replaces the default one, so height(48.dp) is set again here,
            // and weight(1f) splits the row evenly with the pause button.
            PrimaryActionButton(
                label = R.string.attendance_clock_out,
                busy = busy,
                onClick = { showClockOutDialog = true },
                modifier = Modifier.weight(1f).height(48.dp),
            )
        }
    }

    Spacer(Modifier.height(14.dp))
    HorizontalDivider(color = CardBorder)
    // The records link always shows under the divider, whatever the status.
    RecordsLink(onClick = onRecords)

    // Pause reason dialog.
    if (showPauseDialog) {
        // The dialog is hidden before onPause runs. The reason is passed as typed, without
        // trimming: "  Lunch " is sent with its spaces.
        PauseReasonDialog(
            onConfirm = {
                showPauseDialog = false
                onPause(it)
            },
            onDismiss = { showPauseDialog = false },
        )
    }

    // Confirm clock-out.
    if (showClockOutDialog) {
        // Confirming hides the dialog and then calls onClockOut. The dismiss button or an outside
        // tap only hides it.
        AlertDialog(
            onDismissRequest = { showClockOutDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showClockOutDialog = false
                    onClockOut()
                }) { ConfirmButtonLabel() }
            },
            dismissButton = {
                TextButton(onClick = { showClockOutDialog = false }) { DismissButtonLabel() }
            },
            title = { ConfirmDialogTitle() },
            text = { ConfirmDialogText() },
            shape = RoundedCornerShape(6.dp),
        )
    }
}

/** Secondary text line derived from the attendance status. */
@Composable
private fun secondaryText(dto: AttendanceDto): String {
    val session = dto.currentSession
    return when (dto.status) {
        "clocked_in" -> stringResource(
            R.string.attendance_clocked_in_at,
            AttendanceTime.hhmm(session?.clockInAt).orEmpty(),
        )
        "paused" -> stringResource(
            R.string.attendance_clocked_in_at,
            AttendanceTime.hhmm(session?.clockInAt).orEmpty(),
        )
        "clocked_out" -> {
            val range = stringResource(
                R.string.attendance_clocked_range,
                AttendanceTime.hhmm(session?.clockInAt).orEmpty(),
                AttendanceTime.hhmm(session?.clockOutAt).orEmpty(),
            )
            if (session?.autoClockedOut == true) "$range ${stringResource(R.string.attendance_auto)}" else range
        }
        else -> stringResource(R.string.attendance_today, dto.workDate)
    }
}

/** Elapsed time since clock-in, re-ticking every second, followed by the "worked so far" label. */
@Composable
private fun LiveElapsedText(clockInAt: String) {
    // Re-parsed only when clockInAt changes. When epochMillis gives null, the text falls back to
    // "--".
    val startMs = remember(clockInAt) { AttendanceTime.epochMillis(clockInAt) }
    // Each write to this state recomposes only the readers of nowMs below.
    val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The loop has no exit of its own. It is cancelled at delay when the composable leaves
    // composition or clockInAt changes.
    LaunchedEffect(clockInAt) {
        while (true) {
            nowMs.longValue = System.currentTimeMillis()
            delay(1_000)
        }
    }
    // The difference in milliseconds is formatted by hoursMinutes. For example, a clock-in at
    // 09:00 viewed at 11:30 passes 9,000,000.
    val elapsed = startMs?.let { AttendanceTime.hoursMinutes(nowMs.longValue - it) } ?: "--"
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = elapsed, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.attendance_worked_so_far),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Tappable footer link to all records. */
@Composable
private fun RecordsLink(onClick: () -> Unit) {
    // clickable comes before padding, so the padding is inside the tap area and the whole padded
    // row responds.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(top = 14.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.attendance_all_records),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f),
        )
        // No content description, since the text beside it already names the action.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

/** Outlined action button for pause / resume (left of the clock-out button). */
@Composable
private fun SecondaryActionButton(
    @StringRes labelRes: Int,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 48dp height is applied on top of the caller's modifier, so it matches the primary button
    // beside it.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
    ) { Text(text = stringResource(labelRes), fontWeight = FontWeight.SemiBold) }
}

/** Filled primary button (Clock out / Clock in), shows a spinner while [busy]. */
@Composable
private fun PrimaryActionButton(
    @StringRes label: Int,
    busy: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth().height(48.dp),
) {
    // While busy, the button is disabled and a spinner replaces the label. The modifier keeps the
    // size, so the layout does not jump.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = !busy,
        shape = RoundedCornerShape(8.dp),
    ) {
        if (busy) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Text(text = stringResource(label), fontWeight = FontWeight.SemiBold)
        }
    }
}

/** Blue-bordered paused-reason banner: reason line + live pause elapsed. */
@Composable
private fun PausedBanner(pausedAt: String, reason: String) {
    // Same ticking pattern as LiveElapsedText, keyed to pausedAt and formatted as hours, minutes
    // and seconds. If parsing fails, it shows "--:--:--".
    val startMs = remember(pausedAt) { AttendanceTime.epochMillis(pausedAt) }
    val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(pausedAt) {
        while (true) {
            nowMs.longValue = System.currentTimeMillis()
            delay(1_000)
        }
    }
    val elapsed = startMs?.let { AttendanceTime.hms(nowMs.longValue - it) } ?: "--:--:--"
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = Color.White,
        border = BorderStroke(1.dp, PausedBannerBlue),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = stringResource(R.string.attendance_paused_reason, reason),
                style = MaterialTheme.typography.bodyMedium,
                color = PausedBannerBlue,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = stringResource(R.string.attendance_paused_elapsed, elapsed),
                style = MaterialTheme.typography.bodySmall,
                color = PausedBannerBlue,
            )
        }
    }
}

/**
 * Pause-reason dialog: preset chips above a reason field limited to 200 characters.
 * Confirm is disabled until a non-blank reason is entered.
 */
@Composable
private fun PauseReasonDialog(
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts empty each time the dialog opens, because closing it removes this composable and
    // drops the remembered text.
    var reason by remember { mutableStateOf("") }
    // Confirm is enabled only when the trimmed reason is non-empty. Dismiss and outside taps both
    // call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(reason) }, enabled = reason.trim().isNotEmpty()) {
                PauseConfirmLabel()
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { PauseDismissLabel() } },
        title = { PauseDialogTitle() },
        text = {
            Column {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Tapping a chip replaces the whole field with that preset's localized label;
                    // it does not append.
                    PAUSE_PRESETS.forEach { preset ->
                        val label = stringResource(preset)
                        AssistChip(onClick = { reason = label }, label = { Text(label) })
                    }
                }
                Spacer(Modifier.height(12.dp))
                // An edit that would exceed 200 characters is dropped whole. For example, a paste
                // that makes 201 characters leaves the previous text unchanged.
                OutlinedTextField(
                    value = reason,
                    onValueChange = { if (it.length <= 200) reason = it },
                    label = { ReasonFieldLabel() },
                    placeholder = { ReasonFieldPlaceholder() },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        shape = RoundedCornerShape(6.dp),
    )
}
