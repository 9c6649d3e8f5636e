/*
 * Runs the per-task QC flow in three steps: scan an item's QR code, give each reviewable task a
 * Pass or Fail verdict, then show what the server recorded. QcTaskReviewScreen reads
 * QcTaskReviewViewModel's state and switches on state.step. The scan launcher passes valid codes
 * to onScanned and answers invalid ones with a toast. TasksStep shows the tasks, sets verdicts
 * through setVerdict, takes a reason once any task is failed, and calls submit. DoneStep lists the
 * reviewed tasks. One-shot outcomes arrive as state.event, are shown as a toast and are then
 * consumed. The "scan next" buttons on both later steps share one backToScan action.
 */
package com.example.dpp_lite_mobile.ui.qctask

import android.widget.Toast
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.QcReviewedTaskDto
import com.example.dpp_lite_mobile.network.QcTaskDto
import com.example.dpp_lite_mobile.network.QcTasksResponse
import com.example.dpp_lite_mobile.ui.common.qcFailText
import com.example.dpp_lite_mobile.ui.common.qcNoticeFill
import com.example.dpp_lite_mobile.ui.scan.rememberQrScanLauncher
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.example.dpp_lite_mobile.ui.qctask.`ComposableSingletons$QcTaskReviewActivityKt` as Parts

/** QC task review: scan an item, pass or fail each task it offers for review, see the result. */
@Composable
fun QcTaskReviewScreen(onBack: () -> Unit, viewModel: QcTaskReviewViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Valid scans go straight to the ViewModel. An unreadable or invalid code only shows a toast
    // and does not change the step.
    val scan = rememberQrScanLauncher(
        cancelLabel = stringResource(R.string.qc_task_cancel_scan),
        onScanned = viewModel::onScanned,
        onInvalid = { Toast.makeText(context, R.string.qc_task_invalid_qr, Toast.LENGTH_SHORT).show() },
    )
    // Keyed on the ViewModel, so recompositions reuse one backToScan instance for all the "scan
    // next" buttons.
    val backToScan = remember(viewModel) { BackToScanReference(viewModel) }

    // Runs once for each new event value. The toast is shown before consumeEvent, and no event
    // changes the step here.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        Toast.makeText(context, eventMessage(event), Toast.LENGTH_SHORT).show()
        viewModel.consumeEvent()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = Parts.qualityCheckTitle,
                navigationIcon = { IconButton(onClick = onBack, content = Parts.backIcon) },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The step alone decides what is drawn. The scan button opens the launcher, and the
            // other two steps return through backToScan.
            when (state.step) {
                QcTaskStep.Scan -> Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(stringResource(R.string.qc_task_scan_hint), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(16.dp))
                    Button(onClick = scan, shape = appButtonShape, content = Parts.scanButtonContent)
                }
                QcTaskStep.Tasks -> TasksStep(state, viewModel, backToScan)
                QcTaskStep.Done -> DoneStep(state, backToScan)
            }
        }
    }
}

@Composable
private fun TasksStep(state: QcTaskUiState, viewModel: QcTaskReviewViewModel, backToScan: () -> Unit) {
    val data = state.tasks
    val error = state.loadError
    // The branches are checked in order. A spinner appears only while nothing has loaded yet. Any
    // load error then wins over existing data, and data is shown last.
    when {
        state.loading && data == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        error != null -> Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // NoQcTasks is not treated as a failure: it shows a title and body with no retry,
            // while the other errors offer retry through loadTasks.
            if (error == QcTaskLoadError.NoQcTasks) {
                Text(stringResource(R.string.qc_task_no_tasks_title), fontWeight = FontWeight.SemiBold)
                Text(stringResource(R.string.qc_task_no_tasks_body))
            } else {
                Text(stringResource(loadErrorMessage(error)), color = MaterialTheme.colorScheme.error)
                OutlinedButton(onClick = viewModel::loadTasks, shape = appButtonShape, content = Parts.retryButtonLabel)
            }
            // Every error state also offers scanning the next item.
            OutlinedButton(onClick = backToScan, shape = appButtonShape, content = Parts.scanNextButtonLabel)
        }
        data != null -> {
            // The tasks are re-sorted on each recomposition, so the displayed order comes from the
            // comparator rather than from the server's order.
            val tasks = data.qcTasks.sortedWith(TasksContentSortComparator<QcTaskDto>())
            // The reason field appears as soon as any verdict is Fail, and it disappears again
            // when no Fail remains.
            val anyFail = state.verdicts.values.any { it == QcVerdict.Fail }
            Column(Modifier.fillMaxSize()) {
                LazyColumn(
                    Modifier.weight(1f),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { ItemHeader(data) }
                    item(content = Parts.instructionsNoticeItem)
                    item { Text(stringResource(R.string.qc_task_list_label), fontWeight = FontWeight.SemiBold) }
                    // Rows are keyed by task id. Each row gets its verdict from state.verdicts and
                    // is disabled while submitting.
                    items(
                        count = tasks.size,
                        key = TasksContentItemsKey({ it.id }, tasks),
                        contentType = TasksContentItemsContentType(TasksContentItemsDefaultKey, tasks),
                        itemContent = TasksContentItemContent(tasks, state.verdicts, state.submitting, viewModel::setVerdict),
                    )
                }
                if (anyFail) {
                    OutlinedTextField(
                        value = state.reason,
                        onValueChange = viewModel::updateReason,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                        label = { Text(stringResource(R.string.qc_task_reason_label)) },
                        placeholder = Parts.reasonPlaceholderText,
                        supportingText = {
                            Text(stringResource(R.string.qc_task_reason_counter, state.reason.length, QC_TASK_REASON_MAX_LEN))
                        },
                        minLines = 2,
                    )
                }
                Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(onClick = backToScan, Modifier.weight(1f), shape = appButtonShape, content = Parts.scanNextButtonLabel)
                    // The button is gated only on submitting, not on any verdict being chosen.
                    // EmptyReview and ConflictingReview have their own messages in eventMessage.
                    Button(
                        onClick = viewModel::submit,
                        modifier = Modifier.weight(1f),
                        enabled = !state.submitting,
                        shape = appButtonShape,
                    ) { Text(stringResource(R.string.qc_task_submit)) }
                }
            }
        }
    }
}

@Composable
private fun ItemHeader(data: QcTasksResponse) {
    Column {
        // The header shows the item id, plus alias and size joined with " · " with blank parts
        // dropped.
        Text(data.itemId, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        Text(
            listOf(data.garmentAlias, data.garmentSize).filter { it.isNotBlank() }.joinToString(" · "),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** The notice that tells the reviewer how to judge the tasks. */
@Composable
fun InstructionsNotice() {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = qcNoticeFill, content = Parts.instructionsNoticeContent)
}

/** One task to review: its worker and state, and Pass / Fail (a second tap clears the choice). */
@Composable
fun QcTaskRow(task: QcTaskDto, verdict: QcVerdict?, enabled: Boolean, onSetVerdict: (QcVerdict) -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), tonalElevation = 1.dp) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(task.workName, Modifier.weight(1f), fontWeight = FontWeight.Medium)
                // A marker for an earlier QC failure, shown whenever qcFailedAt is set, regardless
                // of the current state.
                if (task.qcFailedAt != null) Parts.previousFailedLabel()
            }
            // The first timestamp present decides the label, in the order completed, finished,
            // failed, pending. For example, a task with both completedAt and qcFailedAt shows as
            // complete.
            val stateLabel = when {
                task.completedAt != null -> R.string.qc_task_state_complete
                task.finishedAt != null -> R.string.qc_task_state_finished
                task.qcFailedAt != null -> R.string.qc_task_state_failed
                else -> R.string.qc_task_state_pending
            }
            Text(
                listOfNotNull(task.assignedToName, stringResource(stateLabel)).joinToString(" · "),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Tasks that are not reviewable show a note instead of verdict chips, so no verdict
            // can be set for them here.
            if (!task.reviewable) {
                Text(stringResource(R.string.qc_task_not_reviewable), style = MaterialTheme.typography.bodySmall)
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(
                        selected = verdict == QcVerdict.Pass,
                        onClick = { onSetVerdict(QcVerdict.Pass) },
                        enabled = enabled,
                        label = { Text(stringResource(R.string.qc_task_pass)) },
                    )
                    FilterChip(
                        selected = verdict == QcVerdict.Fail,
                        onClick = { onSetVerdict(QcVerdict.Fail) },
                        enabled = enabled,
                        label = { Text(stringResource(R.string.qc_task_fail)) },
                    )
                }
                // Only a Fail verdict adds the defective note. Pass and no verdict show nothing
                // extra.
                if (verdict == QcVerdict.Fail) {
                    Text(stringResource(R.string.qc_task_marked_defective), color = qcFailText, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

@Composable
private fun DoneStep(state: QcTaskUiState, backToScan: () -> Unit) {
    // Without a done response the step draws nothing at all.
    val done = state.doneResponse ?: return
    // Reviewed tasks are sorted by DoneStepSortComparator before they are listed.
    val tasks = done.tasks.sortedWith(DoneStepSortComparator<QcReviewedTaskDto>())
    Column(Modifier.fillMaxSize()) {
        LazyColumn(
            Modifier.weight(1f),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item(content = Parts.doneTitleItem)
            item { Text(done.item.itemId, fontWeight = FontWeight.SemiBold) }
            // The item's failure reason is listed only when it is present and non-blank.
            done.item.qcFailedReason?.takeIf { it.isNotBlank() }?.let { reason ->
                item { Text(stringResource(R.string.qc_task_result_reason_label, reason), color = qcFailText) }
            }
            item(content = Parts.resultTasksLabel)
            items(
                count = tasks.size,
                key = DoneStepItemsKey({ it.id }, tasks),
                contentType = DoneStepItemsContentType(DoneStepItemsDefaultKey, tasks),
                itemContent = DoneStepItemContent(tasks),
            )
        }
        // This button leads back to the scan step through the same backToScan action used on the
        // tasks step.
        Button(onClick = backToScan, Modifier.fillMaxWidth().padding(12.dp), shape = appButtonShape, content = Parts.doneScanNextButtonLabel)
    }
}

/** A reviewed task as the server recorded it. */
@Composable
fun ResultTaskRow(task: QcReviewedTaskDto) {
    // A reviewed task counts as failed exactly when qcFailedAt is set. Every other task is shown
    // as complete, in the primary colour.
    val failed = task.qcFailedAt != null
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(task.workName, Modifier.weight(1f))
        Text(
            stringResource(if (failed) R.string.qc_task_state_failed else R.string.qc_task_state_complete),
            color = if (failed) qcFailText else MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Maps each load error to its message. NoQcTasks shares its body text with the no-tasks view in
 * TasksStep.
 */
private fun loadErrorMessage(error: QcTaskLoadError) = when (error) {
    QcTaskLoadError.InvalidRequest -> R.string.qc_task_error_invalid_request
    QcTaskLoadError.Unauthorized -> R.string.qc_task_error_unauthorized
    QcTaskLoadError.Forbidden -> R.string.qc_task_error_forbidden
    QcTaskLoadError.ItemNotFound -> R.string.qc_task_error_item_not_found
    QcTaskLoadError.NoQcTasks -> R.string.qc_task_no_tasks_body
    QcTaskLoadError.Network -> R.string.qc_task_error_network
    QcTaskLoadError.Unknown -> R.string.qc_task_error_unknown
}

/**
 * Maps every QcTaskEvent to a toast message. SessionExpired reuses the unauthorized text, and
 * ForbiddenAction reuses the forbidden text.
 */
private fun eventMessage(event: QcTaskEvent) = when (event) {
    QcTaskEvent.ReviewSuccess -> R.string.qc_task_success
    QcTaskEvent.EmptyReview -> R.string.qc_task_empty_review
    QcTaskEvent.ConflictingReview -> R.string.qc_task_error_conflicting
    QcTaskEvent.NotQcTask -> R.string.qc_task_error_not_qc_task
    QcTaskEvent.NotCompleted -> R.string.qc_task_error_not_completed
    QcTaskEvent.ItemNotFound -> R.string.qc_task_error_item_not_found
    QcTaskEvent.TaskNotFound -> R.string.qc_task_error_task_not_found
    QcTaskEvent.InvalidRequest -> R.string.qc_task_error_invalid_request
    QcTaskEvent.SessionExpired -> R.string.qc_task_error_unauthorized
    QcTaskEvent.ForbiddenAction -> R.string.qc_task_error_forbidden
    QcTaskEvent.NetworkError -> R.string.qc_task_error_network
    QcTaskEvent.UnknownError -> R.string.qc_task_error_unknown
}
