/*
 * Runs a quality-check screen for failed pieces, driven entirely by the state flow of
 * LbQcFailedViewModel. A QR scan feeds a bundle id into the model. The layout then picks a
 * spinner, a notice or the recording form from that state, and user actions call straight back
 * into the model. One-shot outcomes such as a recorded report, a pass or an error come back as
 * state fields. Effects show a toast for each and then call reset, onClose or consumeError, so
 * each outcome is handled only once. Three dialogs confirm a pass, confirm a submit or list
 * unassigned tasks before anything is sent.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import com.example.dpp_lite_mobile.network.LbBundleTaskDto
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcPassOutline
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Failed item report.
 *
 * Flow: scan bundle QR → record failed PCs → submit the report or pass the bundle.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LbQcFailedScreen(
    onClose: () -> Unit,
    model: LbQcFailedViewModel = viewModel(),
) {
    // Every branch, dialog and effect below reads this one snapshot, and a new emission from the
    // model recomposes all of them.
    val state by model.state.collectAsState()
    val context = LocalContext.current
    // Guards against launching the scanner twice. It is set before the launch and cleared only in
    // the result callback, so recompositions while the camera activity is up start no second
    // launch.
    val cameraPending = remember { mutableStateOf(false) }
    // Dialog visibility is kept here rather than in the model because it is purely local
    // confirmation state.
    val passDialogOpen = remember { mutableStateOf(false) }
    val submitDialogOpen = remember { mutableStateOf(false) }

    // The result callback always clears cameraPending first, so the scanner effect can fire again
    // if the scan does not lead to a bundle.
    val scanLauncher = rememberLauncherForActivityResult(
        ScanContract(),
    ) { result: ScanIntentResult ->
        cameraPending.value = false
        // contents is null when the scan is cancelled. Cancelling closes the whole screen rather
        // than leaving an empty spinner behind.
        val raw = result.contents
        if (raw == null) onClose() else model.onScanned(raw)
    }

    // Read during composition because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine.
    val scanCancelLabel = stringResource(R.string.lb_assign_cancel_scan)

    // Open the scanner whenever no bundle is loaded and the camera is not already up.
    // Keying on scanning and the camera flag as well reopens the camera after a lookup ends without
    // a bundle, even one that ends before a frame has seen it run.
    LaunchedEffect(state.bundle, state.scanning, cameraPending.value) {
        if (state.bundle == null && !state.scanning && !cameraPending.value) {
            // Set before the launch, so the key change it causes re-runs this effect only to find
            // the guard false.
            cameraPending.value = true
            val options = ScanOptions().apply {
                setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                setBeepEnabled(true)
                setOrientationLocked(true)
                setCaptureActivity(PortraitCaptureActivity::class.java)
                // Passed as an intent extra so the capture activity can show a localized cancel
                // label.
                addExtra("dpp_cancel_label", scanCancelLabel)
            }
            scanLauncher.launch(options)
        }
    }

    // A non-null recordedPcs means a report was saved. The toast shows the piece count, and reset
    // prepares for another round. If reset clears the bundle, the scanner effect opens the camera
    // again.
    LaunchedEffect(state.recordedPcs) {
        state.recordedPcs?.let { pcs ->
            Toast.makeText(
                context,
                context.getString(R.string.lb_qc_done, pcs) +
                    "\n" +
                    context.getString(R.string.lb_qc_round_done),
                Toast.LENGTH_LONG,
            ).show()
            model.reset()
        }
    }

    // A pass ends the screen instead of starting another round, unlike a submitted report.
    LaunchedEffect(state.passed) {
        if (state.passed) {
            Toast.makeText(context, R.string.lb_qc_passed, Toast.LENGTH_LONG).show()
            onClose()
        }
    }

    // consumeError clears the field after the toast. Otherwise a later error equal to this one
    // would leave the key unchanged and never be shown.
    LaunchedEffect(state.error) {
        state.error?.let {
            Toast.makeText(context, qcErrorRes(it), Toast.LENGTH_LONG).show()
            model.consumeError()
        }
    }

    // The back arrow calls reset while a bundle is loaded, returning to scanning instead of
    // leaving. It closes the screen only when no bundle is loaded.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(R.string.lb_qc_title),
                        fontWeight = FontWeight.Bold,
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            if (state.bundle != null) model.reset() else onClose()
                        },
                    ) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
        containerColor = qcPageBackground,
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Branch order matters: any scan or submit in progress shows a spinner first, even if
            // a bundle is still present, and noQcTasks is checked only once a bundle exists.
            when {
                state.scanning || state.submitting -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                // With no bundle the scanner activity is normally in front, so this spinner is
                // only briefly visible while the camera opens or closes.
                state.bundle == null -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                state.noQcTasks -> {
                    QcNotice(stringResource(R.string.lb_qc_no_qc_tasks))
                }

                else -> {
                    // Reached only with a loaded bundle that has QC tasks; the buttons open
                    // confirmation dialogs instead of acting directly.
                    QcForm(
                        state = state,
                        model = model,
                        onPass = { passDialogOpen.value = true },
                        onSubmit = { submitDialogOpen.value = true },
                    )
                }
            }
        }
    }

    if (passDialogOpen.value) {
        // Confirming closes the dialog before model.pass() runs, so a slow request cannot leave
        // the dialog open for a second tap. The body quotes maxPcs as the number of pieces being
        // passed.
        AlertDialog(
            onDismissRequest = { passDialogOpen.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        passDialogOpen.value = false
                        model.pass()
                    },
                ) { Text(stringResource(R.string.lb_qc_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { passDialogOpen.value = false }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
            title = { Text(stringResource(R.string.lb_qc_pass_title)) },
            text = { Text(stringResource(R.string.lb_qc_pass_body, state.maxPcs)) },
        )
    }

    // Shown whenever the model holds unassigned tasks. Every exit calls consumeUnassignedTasks so
    // the dialog cannot reappear for the same list. The assign button starts
    // LbAssignWorkerActivity on top of this screen.
    if (state.unassignedTasks.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { model.consumeUnassignedTasks() },
            confirmButton = {
                TextButton(
                    onClick = {
                        model.consumeUnassignedTasks()
                        context.startActivity(LbAssignWorkerActivity.newIntent(context))
                    },
                ) { Text(stringResource(R.string.lb_qc_unassigned_go_assign)) }
            },
            dismissButton = {
                TextButton(onClick = { model.consumeUnassignedTasks() }) {
                    Text(stringResource(R.string.lb_qc_unassigned_close))
                }
            },
            title = { Text(stringResource(R.string.lb_qc_unassigned_title)) },
            text = {
                Column {
                    Text(stringResource(R.string.lb_qc_unassigned_body))
                    Spacer(Modifier.height(8.dp))
                    // Each unassigned task becomes one formatted line under the body text.
                    state.unassignedTasks.forEach { task ->
                        Text(
                            stringResource(R.string.lb_qc_unassigned_item, task.name),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(
                        stringResource(R.string.lb_qc_unassigned_hint),
                        style = MaterialTheme.typography.bodySmall,
                        color = qcMutedText,
                    )
                }
            },
        )
    }

    if (submitDialogOpen.value) {
        // The report count is the number of piece drafts, not the sum of checked tasks.
        val reportPcs = state.pcs.size
        // For example, maxPcs 5 with 2 drafts gives remaining 3 and the two-number body. maxPcs 2
        // with 3 drafts would go negative, is clamped to 0, and selects the "all" body.
        val remaining = (state.maxPcs - reportPcs).coerceAtLeast(0)
        AlertDialog(
            onDismissRequest = { submitDialogOpen.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        submitDialogOpen.value = false
                        model.submit()
                    },
                ) { Text(stringResource(R.string.lb_qc_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { submitDialogOpen.value = false }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
            title = { Text(stringResource(R.string.lb_qc_report_title)) },
            text = {
                if (remaining > 0) {
                    Text(stringResource(R.string.lb_qc_report_body, reportPcs, remaining))
                } else {
                    Text(stringResource(R.string.lb_qc_report_body_all, reportPcs))
                }
            },
        )
    }
}

@Composable
private fun QcForm(
    state: LbQcUiState,
    model: LbQcFailedViewModel,
    onPass: () -> Unit,
    onSubmit: () -> Unit,
) {
    // Returns early with no UI if the bundle is gone, which also gives a non-null bundle for the
    // rest of the function.
    val bundle = state.bundle ?: return
    Column(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(
            bundle.bundleId,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
        )
        // Shows the bundle's effective piece count next to its full piece count.
        Text(
            stringResource(R.string.lb_qc_bundle_summary, bundle.effectivePcs, bundle.bundlePcs),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
        )
            // The QC task picker appears only when recording is possible. Its value is empty when
            // no task is selected, so the placeholder is shown instead.
            if (state.canRecord) {
                Spacer(Modifier.height(10.dp))
                CompactDropdownField(
                    value = state.selectedQcTask?.let { qcTaskLabel(it) }.orEmpty(),
                    label = stringResource(R.string.lb_qc_select_task),
                    placeholder = stringResource(R.string.lb_qc_select_task_hint),
                    height = 48.dp,
                    dropdownContent = { dismiss ->
                        state.qcTasks.forEach { task ->
                            DropdownMenuItem(
                                text = { Text(qcTaskLabel(task)) },
                                onClick = {
                                    model.selectQcTask(task.id)
                                    dismiss()
                                },
                            )
                        }
                    },
                )
            }
        }

        // The two messages are chosen on maxPcs alone. Zero or less means no pieces are left to
        // record; otherwise the bundle has pieces but no task can be recorded.
        if (!state.canRecord) {
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Text(
                    stringResource(
                        if (state.maxPcs <= 0) {
                            // Also covers a negative maxPcs, because the test is <= 0.
                            R.string.lb_qc_no_pcs_left
                        } else {
                            R.string.lb_qc_no_recordable_tasks
                        },
                    ),
                    color = qcMutedText,
                    modifier = Modifier.padding(horizontal = 24.dp),
                )
            }
        } else {
            // No top padding, since the header column above already supplies vertical spacing.
            val formScroll = PaddingValues(start = 16.dp, end = 16.dp, bottom = 12.dp)

            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = formScroll,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The list index is passed to toggleTask, setReason and removePc to address the
                // draft. canRemove keeps delete hidden on the last card, so at least one draft
                // always stays visible.
                itemsIndexed(state.pcs) { index, draft ->
                    QcPcCard(
                        index = index,
                        draft = draft,
                        tasks = state.recordableTasks,
                        canRemove = state.pcs.size > 1,
                        onToggleTask = { model.toggleTask(index, it) },
                        onReasonChange = { model.setReason(index, it) },
                        onRemove = { model.removePc(index) },
                    )
                }
                // The add button sits as the last list item, so it scrolls with the cards.
                // canAddPc decides when another piece may be added.
                item {
                    TextButton(
                        onClick = model::addPc,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = state.canAddPc,
                    ) {
                        Icon(Icons.Default.Add, contentDescription = null)
                        Text(
                            stringResource(R.string.lb_qc_add_pc),
                            modifier = Modifier.padding(start = 8.dp),
                        )
                    }
                }
            }
        }

        // The action row shares the canRecord condition with the picker and list, so pass and
        // submit never appear without a form.
        if (state.canRecord) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            ) {
                // Only the border colour is switched by hand. It uses qcPassOutline when enabled
                // and falls back to qcCardBorder when disabled.
                OutlinedButton(
                    onClick = onPass,
                    enabled = state.canPass,
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = qcPassOutline),
                    border = BorderStroke(1.dp, if (state.canPass) qcPassOutline else qcCardBorder),
                    shape = appButtonShape,
                ) {
                    Text(stringResource(R.string.lb_qc_pass))
                }
                // Submit is gated by canSubmit from the model; the dialog it opens performs the
                // actual call.
                Button(
                    onClick = onSubmit,
                    enabled = state.canSubmit,
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    shape = appButtonShape,
                ) {
                    Icon(Icons.Default.Check, contentDescription = null)
                    Text(
                        stringResource(R.string.lb_qc_submit),
                        modifier = Modifier.padding(start = 8.dp),
                    )
                }
            }
        }
        // Keeps the buttons clear of the bottom edge in every branch, including when the action
        // row is hidden.
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun QcNotice(message: String) {
    // Centres a muted message over the whole area, with horizontal padding so long text wraps away
    // from the edges.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            message,
            modifier = Modifier.padding(horizontal = 24.dp),
            color = qcMutedText,
        )
    }
}

/**
 * One card per failed piece. The checkbox state is derived from the draft on every recomposition,
 * so the model's draft is the only source of truth.
 */
@Composable
internal fun QcPcCard(
    index: Int,
    draft: LbQcPcDraft,
    tasks: List<LbBundleTaskDto>,
    canRemove: Boolean,
    onToggleTask: (String) -> Unit,
    onReasonChange: (String) -> Unit,
    onRemove: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Index is zero-based, so one is added for the visible piece number.
                Text(
                    stringResource(R.string.lb_qc_pc_label, index + 1),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                if (canRemove) {
                    IconButton(onClick = onRemove) {
                        Icon(Icons.Default.Delete, contentDescription = null)
                    }
                }
            }
            // The whole row toggles the task, not just the checkbox, and both routes call the same
            // onToggleTask with the task id.
            tasks.forEach { task ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onToggleTask(task.id) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Checked means the task id is a member of draft.taskIds. The checkbox keeps
                    // no state of its own.
                    Checkbox(
                        checked = task.id in draft.taskIds,
                        onCheckedChange = { onToggleTask(task.id) },
                    )
                    Column(modifier = Modifier.weight(1f).padding(vertical = 4.dp)) {
                        Text(task.name, style = MaterialTheme.typography.bodyMedium)
                        // The assignee line is shown only for a non-blank name; a null or blank
                        // name leaves just the task name.
                        task.assignedLbUserName
                            ?.takeIf { it.isNotBlank() }
                            ?.let { owner ->
                                Text(
                                    owner,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = qcMutedText,
                                )
                            }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // The reason field grows from two to four lines; the text goes straight to the model
            // through onReasonChange on each edit.
            OutlinedTextField(
                value = draft.reason,
                onValueChange = onReasonChange,
                label = { Text(stringResource(R.string.lb_qc_reason_label)) },
                placeholder = { Text(stringResource(R.string.lb_qc_reason_placeholder)) },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 4,
                minLines = 2,
                shape = RoundedCornerShape(10.dp),
            )
        }
    }
}

/**
 * For a task with a non-blank assignee, the label uses the lb_qc_task_assigned format with both
 * task name and assignee. A null or blank assignee falls back to the bare task name. It is
 * composable only because it calls stringResource.
 */
@Composable
private fun qcTaskLabel(task: LbBundleTaskDto): String =
    task.assignedLbUserName
        ?.takeIf { it.isNotBlank() }
        ?.let { stringResource(R.string.lb_qc_task_assigned, task.name, it) }
        ?: task.name

/**
 * Maps each LbQcError case to a string resource, reusing assign-screen strings for bundle lookup
 * and task mismatch and login strings for network and unknown failures. Being a when expression,
 * it must cover every case, so a new error type needs a branch here.
 */
private fun qcErrorRes(error: LbQcError): Int = when (error) {
    LbQcError.BundleNotFound -> R.string.lb_assign_error_bundle_not_found
    LbQcError.MissingTasks -> R.string.lb_qc_error_missing_tasks
    LbQcError.EmptyPcs -> R.string.lb_qc_error_empty_pcs
    LbQcError.TasksNotInBundle -> R.string.lb_assign_error_tasks_mismatch
    LbQcError.TaskNotTracked -> R.string.lb_qc_error_not_tracked
    LbQcError.TaskUnassigned -> R.string.lb_qc_error_unassigned
    LbQcError.ExceedsBundlePcs -> R.string.lb_qc_error_exceeds
    LbQcError.QcTaskNotFound -> R.string.lb_qc_error_qc_task_not_found
    LbQcError.QcTaskNotInBundle -> R.string.lb_qc_error_qc_task_not_in_bundle
    LbQcError.QcTaskNotQc -> R.string.lb_qc_error_qc_task_not_qc
    LbQcError.QcAssigneeNotFound -> R.string.lb_qc_error_qc_assignee
    LbQcError.Network -> R.string.login_error_network
    LbQcError.Unknown -> R.string.login_error_unknown
}
