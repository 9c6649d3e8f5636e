/*
 * Runs a step-by-step recording flow driven by RecordWorkerViewModel's state, where the step field
 * picks which part is drawn and each part calls view model methods to move on. Scan buttons call
 * requestScan; when pendingScanLaunch becomes true, an effect here clears it and opens the QR
 * scanner, and a UUID read from the result goes to setScannedUuid. Submit errors show as a dialog
 * over any step, while load errors appear inline in the shared Loaded wrapper with an optional
 * retry.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.RecordedTaskDto
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.example.dpp_lite_mobile.ui.scan.extractUuidFromQr
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/** Border of a worker's card in the worker step. */
internal val WorkerCardBorder = Color(0xFFCFD8DC)

/**
 * The when has no else, so a new RecordWorkerErrorKind fails compilation here until it is given a
 * message.
 */
private fun errorRes(kind: RecordWorkerErrorKind) = when (kind) {
    RecordWorkerErrorKind.Validation -> R.string.rw_err_validation
    RecordWorkerErrorKind.NoMatchingTasks -> R.string.rw_err_no_matching_tasks
    RecordWorkerErrorKind.Forbidden -> R.string.rw_err_forbidden
    RecordWorkerErrorKind.ForbiddenTargetAdmin -> R.string.rw_err_forbidden_target_admin
    RecordWorkerErrorKind.ItemNotFound -> R.string.rw_err_item_not_found
    RecordWorkerErrorKind.WorkerNotFound -> R.string.rw_err_worker_not_found
    RecordWorkerErrorKind.ParentMismatch -> R.string.rw_err_parent_mismatch
    RecordWorkerErrorKind.Unauthorized -> R.string.rw_err_unauthorized
    RecordWorkerErrorKind.Network -> R.string.rw_err_network
    RecordWorkerErrorKind.Unknown -> R.string.rw_err_unknown
}

/**
 * Step titles shown above each step's content; exhaustive in the same way as errorRes.
 */
private fun stepRes(step: RecordStep) = when (step) {
    RecordStep.SelectWorker -> R.string.rw_step_worker
    RecordStep.SelectJob -> R.string.rw_step_job
    RecordStep.SelectTasks -> R.string.rw_step_tasks
    RecordStep.Scan -> R.string.rw_step_scan
    RecordStep.Confirm -> R.string.rw_step_confirm
    RecordStep.Result -> R.string.rw_step_result
}

/**
 * Records a worker's work on an item: worker → job → work names → the item's QR → confirm →
 * result. Back steps back, and leaves the screen from the first and the last step.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordWorkerScreen(onFinish: () -> Unit, viewModel: RecordWorkerViewModel = viewModel()) {
    // collectAsStateWithLifecycle pauses collection while the screen is below STARTED, such as
    // while the scanner activity is in front.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Resolved here because the result callback below is not composable and cannot call
    // stringResource.
    val invalidQr = stringResource(R.string.rw_invalid_qr)
    // A cancelled scan has null contents and does nothing; contents without a UUID show a toast.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val contents = result.contents ?: return@rememberLauncherForActivityResult
        extractUuidFromQr(contents)?.let(viewModel::setScannedUuid)
            ?: Toast.makeText(context, invalidQr, Toast.LENGTH_SHORT).show()
    }
    // Accounts load once on entry, since the first step lists them.
    LaunchedEffect(Unit) { viewModel.loadAccounts() }
    // Clearing the flag before launching restarts this effect with false, so the scanner is opened
    // only once per request.
    LaunchedEffect(state.pendingScanLaunch) {
        if (state.pendingScanLaunch) {
            viewModel.consumePendingScanLaunch()
            scanLauncher.launch(
                ScanOptions().setDesiredBarcodeFormats(ScanOptions.QR_CODE).setOrientationLocked(true)
                    .setBeepEnabled(true).setCaptureActivity(PortraitCaptureActivity::class.java),
            )
        }
    }
    // The first step and the result have no step before them, so back leaves the screen; from any
    // other step it goes back one step in the view model.
    val goBack = {
        if (state.step == RecordStep.SelectWorker || state.step == RecordStep.Result) onFinish() else viewModel.back()
    }
    // System back and the top bar arrow share goBack, so both behave the same.
    BackHandler(onBack = goBack)
    // Composed outside the Scaffold, so a submit error shows over whichever step is current;
    // tapping outside and Close both clear it.
    state.submitError?.let { kind ->
        AlertDialog(
            onDismissRequest = viewModel::dismissSubmitError,
            confirmButton = { TextButton(onClick = viewModel::dismissSubmitError) { Text(stringResource(R.string.rw_btn_close)) } },
            text = { Text(stringResource(errorRes(kind))) },
        )
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.work_control_title)) },
                navigationIcon = { IconButton(onClick = goBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(stepRes(state.step)), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            when (state.step) {
                RecordStep.SelectWorker -> WorkerStep(state, viewModel)
                // Job load errors offer a retry through loadJobs; tapping a row passes that job to
                // selectJob.
                RecordStep.SelectJob -> Loaded(state.jobsLoading, state.jobsError, state.jobs.isEmpty(), R.string.rw_no_jobs, viewModel::loadJobs) {
                    items(state.jobs.size) { i ->
                        val job = state.jobs[i]
                        Card(Modifier.fillMaxWidth().clickable { viewModel.selectJob(job) }) {
                            Text("${job.jobId}  ${job.garmentAlias} #${job.garmentSize}", Modifier.padding(12.dp))
                        }
                    }
                }
                RecordStep.SelectTasks -> {
                    // Task errors get no retry button; the list takes the remaining height so the
                    // scan button stays below it.
                    Loaded(state.tasksLoading, state.tasksError, state.workNames.isEmpty(), R.string.rw_no_tasks, null, Modifier.weight(1f)) {
                        // TaskItemContent returns a row builder, called with the item scope and
                        // index for each work name.
                        val row = TaskItemContent(state.workNames, viewModel::toggleWorkName, state)
                        items(state.workNames.size) { i -> row(this, i) }
                    }
                    // Scanning stays disabled until at least one work name is selected.
                    Button(onClick = viewModel::requestScan, enabled = state.selectedWorkNames.isNotEmpty(), modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.rw_scan_button))
                    }
                }
                RecordStep.Scan -> {
                    state.qrUuid?.let { Text(stringResource(R.string.rw_scanned, it)) }
                    Button(onClick = viewModel::requestScan, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rw_scan_button)) }
                    // Confirm appears only once a scan has produced a UUID.
                    if (state.qrUuid != null) {
                        OutlinedButton(onClick = viewModel::confirmScan, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rw_confirm_button)) }
                    }
                    TextButton(onClick = viewModel::back) { Text(stringResource(R.string.rw_back_to_tasks)) }
                }
                RecordStep.Confirm -> ConfirmStep(state, viewModel)
                RecordStep.Result -> ResultStep(state, viewModel, onFinish)
            }
        }
    }
}

/** A step's list with its loading, error (and retry) and empty states. */
@Composable
private fun ColumnScope.Loaded(
    loading: Boolean,
    error: RecordWorkerErrorKind?,
    empty: Boolean,
    emptyRes: Int,
    onRetry: (() -> Unit)?,
    modifier: Modifier = Modifier.weight(1f),
    content: LazyListScope.() -> Unit,
) {
    // The order sets priority: loading hides an error, and an error hides the empty message.
    when {
        loading -> CircularProgressIndicator()
        error != null -> {
            Text(stringResource(errorRes(error)), color = MaterialTheme.colorScheme.error)
            if (onRetry != null) OutlinedButton(onClick = onRetry) { Text(stringResource(R.string.rw_retry)) }
        }
        // In the worker step, empty means nothing passes the filters, so this message also shows
        // when the search hides every account.
        empty -> Text(stringResource(emptyRes), color = MaterialTheme.colorScheme.onSurfaceVariant)
        else -> LazyColumn(modifier, verticalArrangement = Arrangement.spacedBy(6.dp), content = content)
    }
}

/**
 * Worker picker: the search text and group filter are local, held with remember, so they reset
 * when this step leaves composition.
 */
@Composable
private fun ColumnScope.WorkerStep(state: RecordWorkerUiState, viewModel: RecordWorkerViewModel) {
    var query by remember { mutableStateOf("") }
    var groupId by remember { mutableStateOf<String?>(null) }
    OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), placeholder = { Text(stringResource(R.string.rw_search_hint)) }, singleLine = true)
    CompactDropdownField(
        value = state.groups.firstOrNull { it.id == groupId }?.name ?: stringResource(R.string.rw_department_all),
        modifier = Modifier.fillMaxWidth(),
        label = stringResource(R.string.rw_department_label),
    ) { dismiss ->
        DropdownMenuItem(text = { Text(stringResource(R.string.rw_department_all)) }, onClick = { groupId = null; dismiss() })
        state.groups.forEach { g -> DropdownMenuItem(text = { Text(g.name) }, onClick = { groupId = g.id; dismiss() }) }
    }
    // A blank query or a null groupId matches everything. Otherwise the trimmed query must appear
    // in the name, ignoring case, or in the employee number padded to five digits: employeeNumber
    // 42 becomes "00042", so typing "004" finds it.
    val shown = state.accounts.filter { a ->
        (groupId == null || a.groupId == groupId) &&
            (query.isBlank() || a.name.contains(query.trim(), ignoreCase = true) ||
                "%05d".format(a.employeeNumber).contains(query.trim()))
    }
    // Filtering happens here on already loaded accounts; retry reloads them through loadAccounts.
    Loaded(state.accountsLoading, state.accountsError, shown.isEmpty(), R.string.rw_no_accounts, viewModel::loadAccounts) {
        items(shown.size) { i ->
            val acc = shown[i]
            Card(
                Modifier.fillMaxWidth().clickable { viewModel.selectWorker(acc) },
                border = BorderStroke(1.dp, WorkerCardBorder),
            ) { WorkerAccountContent(acc)(this) }
        }
    }
}

/**
 * Summary before submitting: each chosen value is shown under its label, and a missing value shows
 * as empty text.
 */
@Composable
private fun ConfirmStep(state: RecordWorkerUiState, viewModel: RecordWorkerViewModel) {
    @Composable
    fun line(labelRes: Int, value: String) {
        Text(stringResource(labelRes), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, fontWeight = FontWeight.SemiBold)
    }
    line(R.string.rw_confirm_worker, state.selectedWorker?.name.orEmpty())
    line(R.string.rw_confirm_job, state.selectedJob?.let { "${it.jobId}  ${it.garmentAlias}" }.orEmpty())
    line(R.string.rw_confirm_tasks, state.selectedWorkNames.joinToString(", "))
    line(R.string.rw_confirm_qr, state.qrUuid.orEmpty())
    Text(stringResource(R.string.rw_parent_reminder), style = MaterialTheme.typography.bodySmall)
    // Disabled while submitting, so repeated taps cannot send the same record again.
    Button(onClick = viewModel::submit, enabled = !state.submitting, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(if (state.submitting) R.string.rw_submitting else R.string.rw_submit))
    }
    // Rescan uses the same pending-launch path as the first scan.
    OutlinedButton(onClick = viewModel::requestScan, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rw_rescan)) }
}

/**
 * Draws nothing until lastResponse is set; then it shows the item's status, each recorded task's
 * outcome, and any unmatched entries.
 */
@Composable
private fun ColumnScope.ResultStep(state: RecordWorkerUiState, viewModel: RecordWorkerViewModel, onFinish: () -> Unit) {
    val response = state.lastResponse ?: return
    Text(stringResource(R.string.rw_result_status, response.item.itemId, response.item.status))
    LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        val recordedRow = ResultStepRecordedRow(response.recorded)
        items(response.recorded.size) { i -> recordedRow(this, i) }
        // The unmatched heading and its list appear only when the response has unmatched entries.
        if (response.unmatched.isNotEmpty()) {
            item {
                Text(stringResource(R.string.rw_unmatched_title), fontWeight = FontWeight.SemiBold)
                Text(stringResource(R.string.rw_unmatched_desc), style = MaterialTheme.typography.bodySmall)
            }
            val bullet = ResultStepBulletText(response.unmatched)
            items(response.unmatched.size) { i -> bullet(this, i) }
        }
    }
    Button(onClick = viewModel::scanAnother, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rw_btn_scan_another)) }
    OutlinedButton(onClick = viewModel::startOver, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rw_btn_new_record)) }
    TextButton(onClick = onFinish, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rw_btn_close)) }
}

/** One task of the result: its work name and what recording did to it. */
@Composable
internal fun RecordedRow(task: RecordedTaskDto) {
    // Known outcome codes map to localized text, and blocked names the current assignee when one
    // is given; any other code is shown raw, so "skipped" prints as is.
    val outcome = when (task.outcome) {
        "recorded" -> stringResource(R.string.rw_outcome_recorded)
        "already_done" -> stringResource(R.string.rw_outcome_already_done)
        "blocked" -> task.currentAssignee?.let { stringResource(R.string.rw_outcome_blocked_by, it.name) }
            ?: stringResource(R.string.rw_outcome_blocked)
        else -> task.outcome
    }
    Text("${task.workName}: $outcome")
}
