/*
 * Shows the ironing tasks of one scanned bundle and lets the worker take, complete, resume or
 * cancel them. The screen opens a QR scanner by itself whenever no bundle is loaded and no lookup
 * or scan is running, and hands the scanned text to the view model. Everything drawn comes from
 * the view model's state flow. One-shot events and errors in that state become toasts and are then
 * consumed. Each task card picks its controls from who owns the task and its status string, and a
 * running task's work time counts up once a second on the device clock.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbIroningTaskDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.isoToDateTime
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import java.time.Instant
import kotlinx.coroutines.delay

/** LB-side "Ironing" tasks. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LbIroningScreen(
    onBack: () -> Unit,
    model: LbIroningViewModel = viewModel(),
) {
    // Every new emission of the view model's state recomposes the screen; because this is a
    // delegated val, each read of state, including reads inside the effects below, gets the
    // current value.
    val state by model.state.collectAsState()
    val context = LocalContext.current

    // Open the scanner once we know we need a bundle.
    var cameraPending by remember { mutableStateOf(false) }
    // cameraPending is cleared first so the scanner effect can run again once a scan returns; a
    // null result (the scanner was left without a code) closes the screen instead of reopening the
    // camera.
    val launcher = rememberLauncherForActivityResult(ScanContract()) { result: ScanIntentResult ->
        cameraPending = false
        val contents = result.contents
        if (contents == null) onBack() else model.onScanned(contents)
    }
    // Read here because stringResource is composable and cannot be called inside the effect's
    // coroutine.
    val cancelLabel = stringResource(R.string.lb_assign_cancel_scan)
    // This reruns whenever state.bundle, state.scanning or cameraPending changes, so a lookup that
    // ends before a frame has seen it run still reopens the scanner. The scanner opens only while
    // there is no bundle, no lookup is running and no scan is already outstanding, so a
    // recomposition never stacks a second camera on top of the first.
    LaunchedEffect(state.bundle, state.scanning, cameraPending) {
        if (state.bundle == null && !state.scanning && !cameraPending) {
            // Set before launching; the key change restarts this effect, but the restarted run
            // fails the guard, so only one launch happens.
            cameraPending = true
            val options = ScanOptions().apply {
                // Only QR codes are decoded, in a locked portrait capture activity, and the
                // localized cancel text goes to that activity under the dpp_cancel_label extra.
                setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                setBeepEnabled(true)
                setOrientationLocked(true)
                setCaptureActivity(PortraitCaptureActivity::class.java)
                addExtra("dpp_cancel_label", cancelLabel)
            }
            launcher.launch(options)
        }
    }

    // Keyed on the event value. A null event does nothing; otherwise the toast is shown and
    // consumeEvent is called so the same event is not shown again.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        val msg = when (event) {
            LbIroningEvent.Assigned ->
                context.getString(R.string.lb_ironing_assigned, state.lastAssignedCount)
            LbIroningEvent.RaceLost -> context.getString(R.string.lb_ironing_race_lost)
            LbIroningEvent.Completed -> context.getString(R.string.lb_ironing_completed)
            LbIroningEvent.Canceled -> context.getString(R.string.lb_ironing_canceled)
            LbIroningEvent.Resumed -> context.getString(R.string.lb_ironing_resumed)
            LbIroningEvent.AutoPaused ->
                context.getString(R.string.lb_ironing_auto_paused, state.lastAutoPausedCount)
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        model.consumeEvent()
    }
    // Same pattern for errors: map the error to a string resource, toast it, then clear it in the
    // model.
    LaunchedEffect(state.error) {
        val err = state.error ?: return@LaunchedEffect
        Toast.makeText(context, errorRes(err), Toast.LENGTH_SHORT).show()
        model.consumeError()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.lb_ironing_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        containerColor = qcPageBackground,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Order matters: the spinner wins while a lookup runs or no bundle exists, including
            // while the camera is open, so the empty and list branches are reached only once a
            // bundle is loaded.
            when {
                state.scanning || state.bundle == null ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }

                // A scan that found a bundle with no tasks shows a message and a single button
                // that leaves the screen.
                state.scannedButEmpty -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            stringResource(R.string.lb_ironing_no_tasks),
                            color = qcMutedText,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        Spacer(Modifier.height(16.dp))
                        OutlinedButton(onClick = onBack, shape = appButtonShape) {
                            Text(stringResource(R.string.lb_assign_cancel_scan))
                        }
                    }
                }

                else -> {
                    BundleHeader(state)
                    // weight(1f) gives the list all the remaining height, which keeps the confirm
                    // bar pinned beneath it.
                    Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Keying rows by task id keeps per-row remembered state, such as a
                            // running timer, tied to its task when the list changes. busy is the
                            // screen-wide submitting flag, so every card of mine shows a spinner
                            // during any submission.
                            items(items = state.tasks, key = { it.id }) { dto ->
                                TaskRow(
                                    dto = dto,
                                    selected = dto.id in state.selected,
                                    busy = state.submitting,
                                    enabled = !state.submitting,
                                    onToggle = { model.toggle(dto.id) },
                                    onComplete = { model.complete(dto.id) },
                                    onCancel = { model.cancel(dto.id) },
                                    onResume = { model.resume(dto.id) },
                                )
                            }
                        }
                    }
                    // The confirm bar appears only while the state's takeable list is non-empty.
                    if (state.takeable.isNotEmpty()) {
                        ConfirmBar(state, onCancel = model::clearSelection, onConfirm = model::confirm)
                    }
                }
            }
        }
    }
}

@Composable
private fun BundleHeader(state: LbIroningUiState) {
    // Without a bundle nothing is drawn.
    val bundle = state.bundle ?: return
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(
            bundle.bundleId,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
        )
        // Name and color are joined with a dot, and null or blank parts are dropped: name "Shirt"
        // with a blank color gives "Shirt"; if both are blank the string is empty and the line is
        // hidden.
        val garment = listOfNotNull(
            state.item?.garmentName?.takeIf { it.isNotBlank() },
            state.item?.garmentColor?.takeIf { it.isNotBlank() },
        ).joinToString(" · ")
        if (garment.isNotBlank()) {
            Text(garment, style = MaterialTheme.typography.bodyMedium, color = qcMutedText)
        }
        Text(
            stringResource(R.string.lb_ironing_pcs, bundle.bundlePcs),
            style = MaterialTheme.typography.bodySmall,
            color = qcMutedText,
        )
    }
}

/**
 * One task row, depending on its owner:
 *  - no owner → selectable checkbox (the whole card toggles it while enabled);
 *  - mine → a progress spinner while busy, a done badge when completed, otherwise
 *    Complete/Resume + Cancel buttons;
 *  - held by someone else → their name, shown as an info badge (never as an action).
 */
@Composable
fun TaskRow(
    dto: LbIroningTaskDto,
    selected: Boolean,
    busy: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit,
    onComplete: () -> Unit,
    onCancel: () -> Unit,
    onResume: () -> Unit,
) {
    // takeable means nobody holds the task; locked means someone other than me holds it. A task
    // that is held and mine is neither, and it gets the action area below instead.
    val takeable = dto.assignedLbUserId == null
    val locked = !takeable && !dto.isMine

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (takeable && enabled) Modifier.clickable(onClick = onToggle) else Modifier),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(
            if (selected) 2.dp else 1.dp,
            if (selected) MaterialTheme.colorScheme.primary else qcCardBorder,
        ),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            if (takeable) {
                // The checkbox ignores the new checked value and just calls onToggle, so selection
                // lives only in the model.
                Checkbox(checked = selected, onCheckedChange = { onToggle() }, enabled = enabled)
                Spacer(Modifier.width(4.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    dto.name,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = if (locked) qcMutedText else MaterialTheme.colorScheme.onSurface,
                )
                if (locked) {
                    Spacer(Modifier.height(4.dp))
                    // A missing holder name becomes an empty string, so the badge still appears.
                    HeldBadge(dto.assignedLbUserName.orEmpty())
                }
                WorkTimeLine(dto)
                AuditLine(dto.startedAt, dto.completedAt, dto.completedByLbUserName)
            }
            // Mine → my actions; taken by someone else → just the info badge above.
            if (dto.isMine) {
                // busy is checked before status, so while any submission is running even my
                // completed tasks show a spinner instead of the done badge.
                if (busy) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else if (dto.status == "completed") {
                    Text(
                        stringResource(R.string.lb_ironing_done_badge),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge,
                    )
                } else {
                    // My running or paused task: complete/resume + cancel.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // For a paused task the primary button resumes; for any other status it
                        // completes.
                        val paused = dto.status == "paused"
                        Button(
                            onClick = if (paused) onResume else onComplete,
                            enabled = enabled,
                            shape = appButtonShape,
                            contentPadding = PaddingValues(horizontal = 12.dp),
                        ) {
                            Text(
                                stringResource(
                                    if (paused) R.string.lb_ironing_resume else R.string.lb_ironing_complete,
                                ),
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                        OutlinedButton(
                            onClick = onCancel,
                            enabled = enabled,
                            shape = appButtonShape,
                            contentPadding = PaddingValues(horizontal = 12.dp),
                        ) {
                            Text(
                                stringResource(R.string.lb_ironing_cancel),
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Accumulated work time + (for a paused task) when it was paused. While a task
 * is running its elapsed work time ticks live each second, so the worker sees
 * it count up (the live part is max(0, now − runStartedAt)).
 */
@Composable
private fun WorkTimeLine(dto: LbIroningTaskDto) {
    // Tick live only while the task is running.
    val running = dto.status == "in_progress" && dto.runStartedAt != null
    // Reset to 0 whenever the task, run start or status changes, so a new run never shows the
    // previous run's elapsed time.
    var nowSec by remember(dto.id, dto.runStartedAt, dto.status) { mutableStateOf(0L) }
    // Restarted on the same keys as nowSec and cancelled when the row leaves composition, which
    // ends the endless loop below.
    LaunchedEffect(dto.id, dto.runStartedAt, dto.status) {
        if (!running) return@LaunchedEffect
        // Instant.parse expects an ISO-8601 instant such as one ending in Z. If parsing fails the
        // loop never starts, nowSec stays 0 and only the accumulated time is shown.
        val runStartMs = runCatching { Instant.parse(dto.runStartedAt).toEpochMilli() }
            .getOrNull() ?: return@LaunchedEffect
        while (true) {
            // Elapsed time is recomputed from the clock on each tick, so delay drift does not
            // build up. Clamped at 0 for a device clock behind the run start. Example: run started
            // 65000 ms ago gives 65.
            nowSec = ((System.currentTimeMillis() - runStartMs) / 1000).coerceAtLeast(0)
            delay(1000)
        }
    }
    // The line is hidden for a task that has no recorded work and is not running.
    if (dto.accumulatedWorkSec > 0 || running) {
        // Example: 120 accumulated seconds plus 65 live seconds gives 185, shown as "3m 5s".
        val total = dto.accumulatedWorkSec + if (running) nowSec else 0L
        Spacer(Modifier.height(2.dp))
        Text(
            stringResource(R.string.lb_ironing_worked, formatWorkTime(total)),
            style = MaterialTheme.typography.labelSmall,
            color = if (running) MaterialTheme.colorScheme.primary else qcMutedText,
        )
        // The pause time is shown only for paused tasks that carry a pausedAt value.
        if (dto.status == "paused" && dto.pausedAt != null) {
            Text(
                stringResource(R.string.lb_ironing_paused_at, isoToDateTime(dto.pausedAt)),
                style = MaterialTheme.typography.labelSmall,
                color = qcMutedText,
            )
        }
    }
}

/** Format a whole-second duration as `1h 2m 3s` / `2m 5s` / `7s`. */
private fun formatWorkTime(totalSec: Long): String {
    // Example: 3725 seconds gives h=1, m=2, s=5, so "1h 2m 5s". Lower units are still printed when
    // zero, so 3600 gives "1h 0m 0s".
    val h = totalSec / 3600
    val m = (totalSec % 3600) / 60
    val s = totalSec % 60
    return when {
        h > 0 -> "${h}h ${m}m ${s}s"
        m > 0 -> "${m}m ${s}s"
        else -> "${s}s"
    }
}

/** History line: when started / completed + by whom. */
@Composable
private fun AuditLine(startedAt: String?, completedAt: String?, completedBy: String?) {
    // completedAt takes priority, so a finished task never shows its start time.
    val text: String = when {
        // Finished: always show the completed time; add the completer's name
        // when it is known and not blank.
        completedAt != null -> {
            if (!completedBy.isNullOrBlank()) {
                stringResource(
                    R.string.lb_ironing_audit_completed_by,
                    isoToDateTime(completedAt),
                    completedBy,
                )
            } else {
                stringResource(R.string.lb_ironing_audit_completed, isoToDateTime(completedAt))
            }
        }
        // With neither timestamp the function returns early, so no spacer and no text are drawn.
        startedAt != null ->
            stringResource(R.string.lb_ironing_audit_started, isoToDateTime(startedAt))
        else -> return
    }
    Spacer(Modifier.height(2.dp))
    Text(text, style = MaterialTheme.typography.labelSmall, color = qcMutedText)
}

@Composable
private fun HeldBadge(name: String) {
    // An info-only badge in surface-variant colors, with no click handler.
    Surface(shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
        Text(
            stringResource(R.string.lb_ironing_held_by, name),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
private fun ConfirmBar(
    state: LbIroningUiState,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Clearing the selection is blocked while a submission is running.
            TextButton(onClick = onCancel, enabled = !state.submitting) {
                Text(stringResource(R.string.lb_assign_cancel_scan))
            }
            Spacer(Modifier.weight(1f))
            // Shows the size of the whole selection, not the size of the takeable list.
            Text(
                stringResource(R.string.lb_ironing_selected_count, state.selected.size),
                color = qcMutedText,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Whether the button is enabled comes entirely from state.canConfirm; during submission it
        // shows a spinner in place of its label.
        Button(
            onClick = onConfirm,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = state.canConfirm,
            shape = appButtonShape,
        ) {
            if (state.submitting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(stringResource(R.string.lb_ironing_confirm))
            }
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * The when has no else branch, so every LbIroningError value must have a case here or the code
 * does not compile.
 */
@androidx.annotation.StringRes
private fun errorRes(error: LbIroningError): Int = when (error) {
    LbIroningError.BundleNotFound -> R.string.lb_ironing_error_bundle_not_found
    LbIroningError.WrongOwner -> R.string.lb_ironing_error_wrong_owner
    LbIroningError.NotAssigned -> R.string.lb_ironing_error_not_assigned
    LbIroningError.NotPaused -> R.string.lb_ironing_error_not_paused
    LbIroningError.NotIroning -> R.string.lb_ironing_error_not_ironing
    LbIroningError.Network -> R.string.lb_ironing_error_network
    LbIroningError.Unknown -> R.string.lb_ironing_error_unknown
}
