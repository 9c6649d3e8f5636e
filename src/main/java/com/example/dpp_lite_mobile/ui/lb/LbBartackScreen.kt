/*
 * Drives the bartack screen: it scans a bundle QR code, shows that bundle's task rows, and lets
 * the worker claim, complete, pause or resume them. LbBartackScreen collects one LbBartackUiState
 * from LbBartackViewModel and routes each user action back to a model method. One-shot events and
 * errors come back through the state, are shown as toasts, and are then consumed. The private
 * composables below are stateless pieces that receive values and callbacks from the screen. The
 * only exception is WorkTimeLine, which keeps its own one-second ticker for running tasks.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.annotation.StringRes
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbBartackTaskDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.isoToDateTime
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import java.time.Instant
import kotlinx.coroutines.delay

/**
 * 바택 작업 화면.
 *
 * 번들 QR을 스캔하면 해당 번들의 작업 행들을 보여주고, 미배정 행은 체크해
 * 한 번에 가져갈 수 있게 한다.
 */
@Composable
fun LbBartackScreen(
    onBack: () -> Unit,
    model: LbBartackViewModel = viewModel(),
) {
    // Every branch below reads this snapshot, so any state change from the model recomposes the
    // whole screen.
    val state by model.state.collectAsState()
    val context = LocalContext.current
    // Marks that the scanner activity is open, so the auto-launch effect cannot start a second
    // camera before the first one returns.
    val cameraPending = remember { mutableStateOf(false) }
    // 완료 확인 팝업 대상 작업.
    val pendingCompleteTask = remember { mutableStateOf<LbBartackTaskDto?>(null) }

    // The flag is cleared before the result is handled. A null result means the scan was cancelled
    // and leaves the screen; any other text goes to the model as the scanned bundle code.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        cameraPending.value = false
        val contents = result.contents
        if (contents == null) {
            // 스캔 취소 시 이전 화면으로
            onBack()
        } else {
            model.onScanned(contents)
        }
    }

    // Read during composition because stringResource is composable and cannot be called inside the
    // LaunchedEffect that uses it.
    val cancelLabel = stringResource(R.string.lb_assign_cancel_scan)
    // 번들이 없으면 카메라를 자동으로 한 번 띄운다.
    LaunchedEffect(state.bundle, state.scanning, cameraPending.value) {
        // The effect reruns whenever one of its three keys changes. When a scan result clears
        // cameraPending while there is still no bundle and no scan running, the camera opens
        // again.
        if (state.bundle == null && !state.scanning && !cameraPending.value) {
            cameraPending.value = true
            scanLauncher.launch(
                ScanOptions().apply {
                    setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    setBeepEnabled(true)
                    setOrientationLocked(true)
                    setCaptureActivity(PortraitCaptureActivity::class.java)
                    // Passes the localized cancel label to PortraitCaptureActivity under this
                    // extra key.
                    addExtra("dpp_cancel_label", cancelLabel)
                },
            )
        }
    }

    // 이벤트 → Toast.
    LaunchedEffect(state.event) {
        // A null event does nothing. Consuming it afterwards resets the key to null, so a later
        // event of the same kind changes the key and shows its toast again.
        val ev = state.event ?: return@LaunchedEffect
        val msg = when (ev) {
            LbBartackEvent.Assigned ->
                context.getString(R.string.lb_bartack_assigned, state.lastAssignedCount)
            LbBartackEvent.RaceLost ->
                context.getString(R.string.lb_bartack_race_lost)
            LbBartackEvent.Completed ->
                context.getString(R.string.lb_bartack_completed)
            LbBartackEvent.Canceled ->
                context.getString(R.string.lb_bartack_canceled)
            LbBartackEvent.Resumed ->
                context.getString(R.string.lb_bartack_resumed)
            // Takes its count from state.lastAutoPausedCount in the same way as the Assigned
            // toast.
            LbBartackEvent.AutoPaused ->
                context.getString(R.string.lb_bartack_auto_paused, state.lastAutoPausedCount)
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        model.consumeEvent()
    }
    LaunchedEffect(state.error) {
        // Errors follow the same show-then-consume cycle as events and are turned into text
        // through errorRes below.
        val err = state.error ?: return@LaunchedEffect
        Toast.makeText(context, context.getString(err.errorRes()), Toast.LENGTH_SHORT).show()
        model.consumeError()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.lb_bartack_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // A null contentDescription means accessibility services get no label for
                        // this back button.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        containerColor = qcPageBackground,
    ) { paddingValues ->
        Column(Modifier.fillMaxSize().padding(paddingValues)) {
            when {
                // Branch order matters. A scan in progress always shows the spinner, so the
                // empty-bundle message can appear only after a bundle is set and scanning has
                // finished.
                state.scanning || state.bundle == null -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                state.scannedButEmpty -> {
                    // 스캔했지만 바택 작업이 없는 번들.
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.padding(horizontal = 32.dp),
                        ) {
                            Text(
                                stringResource(R.string.lb_bartack_no_tasks),
                                color = qcMutedText,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                            Spacer(Modifier.height(16.dp))
                            OutlinedButton(onClick = onBack, shape = appButtonShape) {
                                Text(stringResource(R.string.lb_bartack_back))
                            }
                        }
                    }
                }
                else -> {
                    BundleHeader(state)
                    // weight(1f) lets the list take the leftover height, which keeps the
                    // ConfirmBar below it pinned to the bottom.
                    Box(Modifier.weight(1f).fillMaxWidth()) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Keying rows by task id keeps each row's remembered state, such as
                            // the live timer, attached to the same task when the list reorders.
                            items(state.tasks, key = { it.id }) { task ->
                                TaskRow(
                                    task = task,
                                    selected = task.id in state.selected,
                                    syncing = state.busyTaskId == task.id,
                                    enabled = !state.submitting && state.busyTaskId == null,
                                    onSelect = { model.toggle(task.id) },
                                    onComplete = { pendingCompleteTask.value = task },
                                    onPause = { model.cancel(task.id) },
                                    onResume = { model.resume(task.id) },
                                )
                            }
                        }
                    }
                    // 가져갈 수 있는 행이 있을 때만 확인 바를 보인다.
                    if (state.takeable.isNotEmpty()) {
                        // Selection is cleared and the claim is confirmed through model methods
                        // passed in as references.
                        ConfirmBar(state, onCancel = model::clearSelection, onConfirm = model::confirm)
                    }
                }
            }
        }
    }

    // 완료 확인 팝업.
    val confirmTask = pendingCompleteTask.value
    // The dialog is shown for as long as a task is pending. Confirming clears the pending task
    // before calling complete, so the dialog closes even if the request takes a while.
    if (confirmTask != null) {
        CompleteConfirmDialog(
            task = confirmTask,
            onConfirm = {
                pendingCompleteTask.value = null
                model.complete(confirmTask.id)
            },
            onDismiss = { pendingCompleteTask.value = null },
        )
    }
}

/**
 * A confirmation dialog that puts the task name in the body. Only the confirm button calls
 * onConfirm; the cancel button and an outside dismiss both call onDismiss.
 */
@Composable
private fun CompleteConfirmDialog(
    task: LbBartackTaskDto,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(stringResource(R.string.lb_bartack_complete)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
        },
        title = { Text(stringResource(R.string.lb_bartack_complete_confirm_title)) },
        text = { Text(stringResource(R.string.lb_bartack_complete_confirm_body, task.name)) },
    )
}

/**
 * Header showing the bundle id in monospace, an optional garment line, and the piece count.
 */
@Composable
private fun BundleHeader(state: LbBartackUiState) {
    // With no bundle, the header draws nothing at all.
    val bundle = state.bundle ?: return
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(
            text = bundle.bundleId,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.titleMedium,
        )
        // 번들 바코드 아래에 품명·색상 한 줄.
        val item = state.item
        // Blank parts are dropped before joining. For example, name "Shirt" and color "Navy" give
        // "Shirt · Navy", a blank color gives "Shirt", and neither part gives an empty string,
        // which hides the line.
        val garment = listOfNotNull(
            item?.garmentName?.takeIf { it.isNotBlank() },
            item?.garmentColor?.takeIf { it.isNotBlank() },
        ).joinToString(" · ")
        if (garment.isNotBlank()) {
            Text(
                text = garment,
                color = qcMutedText,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Text(
            text = stringResource(R.string.lb_bartack_pcs, bundle.bundlePcs),
            color = qcMutedText,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * 바택 행 카드. 미배정 행은 탭·체크로 선택, 타인 점유 행은 배지만 표시.
 * 내 소유 행은 동기화 중이면 스피너, 완료면 배지, 그 외에는
 * '재개'(일시정지 중) 또는 '완료' 버튼과 보조 버튼을 나란히 보인다.
 */
@Composable
fun TaskRow(
    task: LbBartackTaskDto,
    selected: Boolean,
    syncing: Boolean,
    enabled: Boolean,
    onSelect: () -> Unit,
    onComplete: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
) {
    // A row falls into one of three cases: unassigned (no assigned user id), assigned and marked
    // isMine, or assigned to someone else.
    val isUnclaimed = task.assignedLbUserId == null
    val isMine = task.isMine
    val isHeldByOther = !isUnclaimed && !isMine
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (isUnclaimed && enabled) Modifier.clickable { onSelect() } else Modifier),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(
            width = if (selected) 2.dp else 1.dp,
            color = if (selected) MaterialTheme.colorScheme.primary else qcCardBorder,
        ),
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 미배정 행만 체크박스로 선택.
            if (isUnclaimed) {
                // The checkbox ignores the checked value it is given and calls onSelect, which
                // leaves the model to toggle the selection.
                Checkbox(checked = selected, onCheckedChange = { onSelect() }, enabled = enabled)
                Spacer(Modifier.width(4.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = task.name,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge,
                    color = if (isHeldByOther) qcMutedText else MaterialTheme.colorScheme.onSurface,
                )
                if (isHeldByOther) {
                    Spacer(Modifier.height(4.dp))
                    // A missing holder name is formatted as an empty string in the badge text.
                    HeldBadge(task.assignedLbUserName.orEmpty())
                }
                WorkTimeLine(task)
                AuditLine(task.startedAt, task.completedAt, task.completedByLbUserName)
            }
            // Action controls appear only on the user's own rows. The status strings "completed",
            // "paused" and "in_progress" come straight from the task DTO.
            if (isMine) {
                when {
                    syncing -> {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                        )
                    }
                    // A completed own row shows a plain badge instead of buttons, so no further
                    // action is offered.
                    task.status == "completed" -> {
                        Text(
                            text = stringResource(R.string.lb_bartack_done_badge),
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                    else -> {
                        // The main button switches to resume when the task is paused and to
                        // complete otherwise. The outlined button always calls onPause, which the
                        // screen wires to model.cancel.
                        val paused = task.status == "paused"
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            Button(
                                onClick = if (paused) onResume else onComplete,
                                enabled = enabled,
                                shape = appButtonShape,
                                contentPadding = PaddingValues(horizontal = 12.dp),
                            ) {
                                Text(
                                    stringResource(
                                        if (paused) R.string.lb_bartack_resume else R.string.lb_bartack_complete,
                                    ),
                                    style = MaterialTheme.typography.labelLarge,
                                )
                            }
                            OutlinedButton(
                                onClick = onPause,
                                enabled = enabled,
                                shape = appButtonShape,
                                contentPadding = PaddingValues(horizontal = 12.dp),
                            ) {
                                Text(stringResource(R.string.lb_bartack_cancel))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * 작업 시간 한 줄 — paused 이면 누적만, in_progress 면 누적 + 라이브 초 카운트
 * (1초 tick, run_started_at 기준). 둘 다 0/빈값이면 생략(대기 행).
 */
@Composable
private fun WorkTimeLine(task: LbBartackTaskDto) {
    // Live counting needs both an in_progress status and a run start time; a missing start time
    // shows only the accumulated total.
    val running = task.status == "in_progress" && task.runStartedAt != null

    // The seconds counter is reset whenever the task, its run start or its status changes, so an
    // old count never carries over.
    val liveSecState = remember(task.id, task.runStartedAt, task.status) { mutableStateOf(0L) }
    LaunchedEffect(task.id, task.runStartedAt, task.status) {
        if (!running) return@LaunchedEffect
        // An unparsable start time stops the ticker, and the live part then stays at 0.
        val startMs = task.runStartedAt?.let {
            runCatching { Instant.parse(it).toEpochMilli() }.getOrNull()
        } ?: return@LaunchedEffect
        while (true) {
            // A run started 125,000 ms ago shows 125 s. A start time later than the device clock
            // is held at 0 instead of going negative.
            liveSecState.value = ((System.currentTimeMillis() - startMs) / 1000).coerceAtLeast(0)
            delay(1_000)
        }
    }
    // 누적 시간도 없고 작업 중도 아니면 생략.
    if (task.accumulatedWorkSec <= 0 && !running) return
    // For example, 300 accumulated seconds plus 45 live seconds give 345, which formatWorkTime
    // shows as "5m 45s".
    val totalSec = task.accumulatedWorkSec + if (running) liveSecState.value else 0L

    Spacer(Modifier.height(2.dp))
    Text(
        text = stringResource(R.string.lb_bartack_worked, formatWorkTime(totalSec)),
        style = MaterialTheme.typography.labelSmall,
        color = if (running) MaterialTheme.colorScheme.primary else qcMutedText,
    )
    // 일시정지 중이면 일시정지 시각 표시.
    task.pausedAt?.let { pa ->
        if (task.status == "paused") {
            Text(
                text = stringResource(R.string.lb_bartack_paused_at, isoToDateTime(pa)),
                style = MaterialTheme.typography.labelSmall,
                color = qcMutedText,
            )
        }
    }
}

/** 누적 초 → 사람친화 문자열(2h 14m 5s / 3m 10s / 45s). */
private fun formatWorkTime(totalSec: Long): String {
    // For example, 8045 seconds gives h = 2, m = 14 and s = 5, so "2h 14m 5s". Once hours are
    // shown, zero minutes still appear, as in "1h 0m 3s".
    val h = totalSec / 3600
    val m = (totalSec % 3600) / 60
    val s = totalSec % 60
    return when {
        h > 0 -> "${h}h ${m}m ${s}s"
        m > 0 -> "${m}m ${s}s"
        else -> "${s}s"
    }
}

/**
 * 감사 한 줄 — 완료된 행은 완료 시각(완료자 이름이 있으면 함께), 아직 안 끝났고
 * 시작한 적만 있으면 시작 시각. 아무것도 없으면 생략.
 */
@Composable
private fun AuditLine(startedAt: String?, completedAt: String?, completedByName: String?) {
    // Completion wins over start time. With neither timestamp the function returns before drawing
    // anything.
    val text = when {
        completedAt != null -> {
            val time = isoToDateTime(completedAt)
            // A blank completer name counts as missing and uses the string without a name.
            val name = completedByName?.takeIf { it.isNotBlank() }
            if (name != null) {
                stringResource(R.string.lb_bartack_audit_completed_by, time, name)
            } else {
                stringResource(R.string.lb_bartack_audit_completed, time)
            }
        }
        startedAt != null ->
            stringResource(R.string.lb_bartack_audit_started, isoToDateTime(startedAt))
        else -> return
    }
    Spacer(Modifier.height(2.dp))
    Text(
        text = text,
        style = MaterialTheme.typography.labelSmall,
        color = qcMutedText,
    )
}

/**
 * A small rounded badge naming the user who holds the task.
 */
@Composable
private fun HeldBadge(heldByName: String) {
    Surface(
        shape = RoundedCornerShape(6.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Text(
            text = stringResource(R.string.lb_bartack_held_by, heldByName),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun ConfirmBar(
    state: LbBartackUiState,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // A bar with a clear-selection action, a selected count and the claim button, shown only while
    // takeable rows exist.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Reuses the scan-cancel label as its text and is disabled while a claim is being
            // submitted.
            TextButton(onClick = onCancel, enabled = !state.submitting) {
                Text(stringResource(R.string.lb_assign_cancel_scan))
            }
            Spacer(Modifier.weight(1f))
            // The count is the size of state.selected, and every member of that set is shown with
            // a checkbox.
            Text(
                text = stringResource(
                    R.string.lb_bartack_selected_count,
                    state.selected.size,
                ),
                color = qcMutedText,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Whether the button is enabled is decided entirely by state.canConfirm from the model.
        Button(
            onClick = onConfirm,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = state.canConfirm,
            shape = appButtonShape,
        ) {
            // While submitting, a spinner replaces the label inside the same button, so the bar's
            // height stays the same.
            if (state.submitting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(stringResource(R.string.lb_bartack_confirm))
            }
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Maps each model error to a string resource. The when has no else branch, so a new LbBartackError
 * case will not compile until it gets a branch here.
 */
@StringRes
private fun LbBartackError.errorRes(): Int = when (this) {
    LbBartackError.BundleNotFound -> R.string.lb_bartack_error_bundle_not_found
    LbBartackError.WrongOwner -> R.string.lb_bartack_error_wrong_owner
    LbBartackError.NotAssigned -> R.string.lb_bartack_error_not_assigned
    LbBartackError.NotPaused -> R.string.lb_bartack_error_not_paused
    LbBartackError.NotBartack -> R.string.lb_bartack_error_not_bartack
    LbBartackError.Network -> R.string.lb_bartack_error_network
    LbBartackError.Unknown -> R.string.lb_bartack_error_unknown
}
