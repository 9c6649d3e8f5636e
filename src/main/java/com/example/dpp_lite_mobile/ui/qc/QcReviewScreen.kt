/*
 * Runs the QC verdict for one scanned item, identified by uuid. It loads the item, lets the
 * reviewer choose Pass or Fail, and sends the verdict after a confirmation dialog. QcReviewScreen
 * loads the item by uuid and shows loading, a load error or ReviewBody. ReviewBody switches modes,
 * ticks defective tasks in Fail mode, and enables the confirm button only when the chosen mode is
 * complete. Confirming opens an AlertDialog, and its confirm button calls submit. The outcome
 * arrives as a one-shot state.event, shown as a toast. Conflict and TaskNotFound refetch the item,
 * while PassSuccess, FailSuccess and NotFound clear the ViewModel and leave.
 */
package com.example.dpp_lite_mobile.ui.qc

import android.widget.Toast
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.ItemStatusResponse
import com.example.dpp_lite_mobile.network.ScanTaskDto
import com.example.dpp_lite_mobile.ui.common.qcFailText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * QC review of one scanned item: pass it whole, or fail it with the defective tasks and a reason.
 * A recorded verdict, or an item that is gone, closes the screen through [onBack].
 */
@Composable
fun QcReviewScreen(
    uuid: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: QcReviewViewModel = viewModel(),
) {
    // All review data lives in the ViewModel's state. Only the open or closed state of the confirm
    // dialog is held locally.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Uses plain remember, so an open confirm dialog is dropped if the activity is recreated.
    var confirming by remember { mutableStateOf(false) }

    // Keyed on uuid, so the item is loaded once on entry and again only if a different uuid is
    // passed in.
    LaunchedEffect(uuid) { viewModel.load(uuid) }

    // Runs once for each new event value. The toast is shown first, then the event is consumed,
    // then a refresh or an exit follows as the event requires.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        // Each event gives a message and an exit flag. SessionExpired and UnknownError share the
        // generic message and keep the screen open.
        val (msg, exit) = when (event) {
            QcReviewEvent.PassSuccess -> R.string.qc_review_pass_success to true
            QcReviewEvent.FailSuccess -> R.string.qc_review_fail_success to true
            QcReviewEvent.Conflict -> R.string.qc_review_error_conflict to false
            QcReviewEvent.NotFound -> R.string.qc_review_error_not_found to true
            QcReviewEvent.TaskNotFound -> R.string.qc_review_error_task_not_found to false
            QcReviewEvent.Forbidden -> R.string.qc_review_error_forbidden to false
            QcReviewEvent.NetworkError -> R.string.qc_review_error_network to false
            QcReviewEvent.SessionExpired, QcReviewEvent.UnknownError -> R.string.qc_review_error_unknown to false
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        viewModel.consumeEvent()
        // The item changed under the reviewer: its current state is fetched again.
        if (event == QcReviewEvent.Conflict || event == QcReviewEvent.TaskNotFound) viewModel.refresh()
        // clear runs before onBack, so a reused ViewModel does not reopen with the previous item's
        // state.
        if (exit) {
            viewModel.clear()
            onBack()
        }
    }

    Column(modifier = modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(4.dp)) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.qc_review_back))
            }
            Text(
                stringResource(R.string.qc_review_title),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        HorizontalDivider()
        val item = state.statusResponse
        when {
            // The branches are checked in order: loading wins over an error, and an error wins
            // over an item. If none of them applies, nothing is drawn under the divider.
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Text(stringResource(R.string.qc_review_loading))
                }
            }
            // Retry calls refresh rather than load(uuid).
            state.error != null -> LoadError(state.error!!, onRetry = { viewModel.refresh() })
            item != null -> ReviewBody(
                item = item,
                state = state,
                onMode = viewModel::setMode,
                onToggle = viewModel::toggleTaskDefective,
                onReason = viewModel::updateReason,
                onConfirm = { confirming = true },
            )
        }
    }

    // The dialog reads the mode at the moment it is drawn. The Fail body is formatted with the
    // number of ticked tasks, for example 2 when two tasks are marked.
    if (confirming) {
        val pass = state.mode == QcReviewMode.Pass
        AlertDialog(
            onDismissRequest = { confirming = false },
            title = {
                Text(stringResource(if (pass) R.string.qc_review_pass_confirm_title else R.string.qc_review_fail_confirm_title))
            },
            text = {
                Text(
                    if (pass) stringResource(R.string.qc_review_pass_confirm_body)
                    else stringResource(R.string.qc_review_fail_confirm_body, state.defectiveTaskIds.size),
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    confirming = false
                    viewModel.submit()
                }) { Text(stringResource(R.string.qc_review_confirm_button)) }
            },
            dismissButton = {
                TextButton(onClick = { confirming = false }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }
}

/**
 * Maps each load failure to a message above a retry button. Unauthorized and Unknown share the
 * generic load error text.
 */
@Composable
private fun LoadError(kind: QcReviewErrorKind, onRetry: () -> Unit) {
    val msg = when (kind) {
        QcReviewErrorKind.NotPending -> R.string.qc_review_state_not_pending
        QcReviewErrorKind.NotFound -> R.string.qc_review_error_not_found
        QcReviewErrorKind.Network -> R.string.qc_review_error_network
        QcReviewErrorKind.Unauthorized, QcReviewErrorKind.Unknown -> R.string.qc_review_load_error
    }
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(msg), color = MaterialTheme.colorScheme.error)
            Spacer(Modifier.height(8.dp))
            OutlinedButton(onClick = onRetry, shape = appButtonShape) { Text(stringResource(R.string.qc_review_retry)) }
        }
    }
}

@Composable
private fun ReviewBody(
    item: ItemStatusResponse,
    state: QcReviewUiState,
    onMode: (QcReviewMode) -> Unit,
    onToggle: (String) -> Unit,
    onReason: (String) -> Unit,
    onConfirm: () -> Unit,
) {
    // In Fail mode, the confirm button needs both a non-blank reason and at least one ticked task.
    // For example, two ticked tasks with a reason of only spaces leave it disabled, and the
    // empty-reason warning is shown. Pass needs nothing more. Idle and any submission in progress
    // always disable it.
    val failing = state.mode == QcReviewMode.Fail
    val reasonMissing = failing && state.reasonText.isBlank()
    val canConfirm = !state.isSubmitting && when (state.mode) {
        QcReviewMode.Idle -> false
        QcReviewMode.Pass -> true
        QcReviewMode.Fail -> !reasonMissing && state.defectiveTaskIds.isNotEmpty()
    }
    Column(Modifier.fillMaxSize()) {
        // weight(1f) lets the list take the remaining height, so the reason field and the confirm
        // button stay pinned below it.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text(item.itemId, fontWeight = FontWeight.SemiBold)
                        // Blank parts are dropped before joining. An alias with an empty size
                        // shows the alias alone, without a trailing separator.
                        Text(listOf(item.garmentAlias, item.garmentSize).filter { it.isNotBlank() }.joinToString(" · "))
                        Text(stringResource(R.string.qc_review_status_label, item.status))
                        // A previous failure reason is shown only when it is non-blank.
                        item.qcFailedReason?.takeIf { it.isNotBlank() }?.let { Text(it, color = qcFailText) }
                    }
                }
            }
            item {
                // Idle offers the two choices. Once one is picked, a helper text and a "change
                // decision" button replace them, and that button returns the mode to Idle.
                if (state.mode == QcReviewMode.Idle) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Button(onClick = { onMode(QcReviewMode.Pass) }, Modifier.weight(1f), shape = appButtonShape) {
                            Text(stringResource(R.string.qc_review_pass_button))
                        }
                        Button(onClick = { onMode(QcReviewMode.Fail) }, Modifier.weight(1f), shape = appButtonShape) {
                            Text(stringResource(R.string.qc_review_fail_button))
                        }
                    }
                } else {
                    Column {
                        Text(stringResource(if (failing) R.string.qc_review_fail_helper else R.string.qc_review_pass_helper))
                        TextButton(onClick = { onMode(QcReviewMode.Idle) }) {
                            Text(stringResource(R.string.qc_review_change_decision))
                        }
                    }
                }
            }
            item { Text(stringResource(R.string.qc_review_tasks_label), fontWeight = FontWeight.SemiBold) }
            // Rows are keyed by task id, and LazyColumn requires these keys to be unique within
            // the list.
            items(state.tasks, key = { it.id }) { task ->
                ReviewTaskRow(task, failing, task.id in state.defectiveTaskIds) { onToggle(task.id) }
            }
        }
        HorizontalDivider()
        Column(Modifier.padding(12.dp)) {
            if (failing) {
                // The reason field appears only in Fail mode. Its counter shows the current length
                // against QC_REVIEW_REASON_MAX_LEN.
                OutlinedTextField(
                    value = state.reasonText,
                    onValueChange = onReason,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.qc_review_reason_label)) },
                    placeholder = { Text(stringResource(R.string.qc_review_reason_placeholder)) },
                    supportingText = {
                        Text(stringResource(R.string.qc_review_reason_counter, state.reasonText.length, QC_REVIEW_REASON_MAX_LEN))
                    },
                    minLines = 2,
                )
            }
            // Shown while a submission is pending, alongside the disabled confirm button.
            if (state.isSubmitting) Text(stringResource(R.string.qc_review_submit_pending_message))
            if (reasonMissing) {
                Text(stringResource(R.string.qc_review_confirm_disabled_reason_empty), color = MaterialTheme.colorScheme.error)
            }
            Button(onClick = onConfirm, enabled = canConfirm, modifier = Modifier.fillMaxWidth(), shape = appButtonShape) {
                Text(stringResource(R.string.qc_review_confirm_button))
            }
        }
    }
}

/** One task; in Fail mode its box marks it defective. */
@Composable
private fun ReviewTaskRow(task: ScanTaskDto, failing: Boolean, defective: Boolean, onToggle: () -> Unit) {
    // Outside Fail mode the row is not clickable and has no checkbox, so tasks cannot be ticked
    // while passing. The row and its checkbox both call the same onToggle.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().clickable(enabled = failing, onClick = onToggle),
    ) {
        if (failing) Checkbox(checked = defective, onCheckedChange = { onToggle() })
        Column(Modifier.weight(1f).padding(start = 8.dp)) {
            Text(task.workName, fontWeight = FontWeight.Medium)
            task.completedByName?.let { Text(it, style = MaterialTheme.typography.labelSmall) }
        }
        Spacer(Modifier.width(8.dp))
        // The defective or OK label is shown only in Fail mode, and defective tasks use the fail
        // colour.
        if (failing) {
            Text(
                stringResource(if (defective) R.string.qc_review_task_defective else R.string.qc_review_task_ok),
                color = if (defective) qcFailText else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
