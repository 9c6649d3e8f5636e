/*
 * Runs a four-tab workflow screen from one WorkflowViewModel state flow. Each tab reads its own
 * list, loading flag and error from that state and calls view-model methods for its actions. On
 * entry the user is bound and today's jobs and active tasks are loaded, switching tabs triggers
 * some reloads, and the Refresh action reloads again. Toasts are shown and then consumed through
 * the view model, while an action error stays in a dialog until dismissed. Starting a piece goes
 * through a task-selector dialog whose target job is held in local state and cleared on close.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbPieceTaskDto
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import com.example.dpp_lite_mobile.network.PIECE_STATE_COMPLETED
import com.example.dpp_lite_mobile.network.PIECE_STATE_PARTIAL
import com.example.dpp_lite_mobile.network.PIECE_STATE_PENDING_QC
import com.example.dpp_lite_mobile.network.PIECE_STATE_QC_FAILED
import com.example.dpp_lite_mobile.network.PIECE_TASK_STATE_IN_PROGRESS
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * The when has no else branch, so every ToastKind needs a branch here or this stops compiling.
 */
private fun toastRes(kind: ToastKind) = when (kind) {
    ToastKind.Started -> R.string.workflow_toast_started
    ToastKind.CompletedToPendingQc -> R.string.workflow_toast_completed_to_pending_qc
    ToastKind.Completed -> R.string.workflow_toast_completed
    ToastKind.QcPassed -> R.string.workflow_toast_qc_passed
    ToastKind.QcFailed -> R.string.workflow_toast_qc_failed
    ToastKind.Reworked -> R.string.workflow_toast_reworked
    ToastKind.Undone -> R.string.workflow_toast_undone
}

/**
 * Piece states are compared as strings against the shared constants. Any unmatched value falls to
 * the in-progress label.
 */
private fun pieceStateRes(state: String) = when (state) {
    PIECE_STATE_PARTIAL -> R.string.piece_state_partial
    PIECE_STATE_PENDING_QC -> R.string.piece_state_pending_qc
    PIECE_STATE_QC_FAILED -> R.string.piece_state_qc_failed
    PIECE_STATE_COMPLETED -> R.string.piece_state_completed
    else -> R.string.piece_state_in_progress
}

/**
 * The worker's piece workflow: today's jobs (start a piece with chosen tasks), my work (complete
 * tasks, undo), QC of other workers' pieces and my rework queue.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkflowScreen(selfUserCode: String, onBack: () -> Unit, vm: WorkflowViewModel = viewModel()) {
    // Collection pauses while the lifecycle is below STARTED, so state changes made then are
    // picked up on return.
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The index survives configuration changes. 0 is today, 1 my work, 2 QC and 3 rework, in the
    // same order as the tab list below.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // A plain remember, so an open task selector is dropped on a configuration change. Non-null
    // means the dialog is open for that job.
    val taskSelectorJob = remember { mutableStateOf<FgbWorkJobDto?>(null) }

    // Keyed on the user code, so a different code rebinds and reloads. bindUser is called before
    // the two refreshes.
    LaunchedEffect(selfUserCode) {
        vm.bindUser(selfUserCode)
        vm.refreshToday()
        vm.refreshMyActiveTasks()
    }
    // Also runs on first composition with tab 0, where it does nothing. Tab 2 loads nothing here
    // because its list depends on the chosen QC job.
    LaunchedEffect(tab) {
        when (tab) {
            1 -> vm.refreshActivePiecesFromLocal()
            3 -> vm.refreshMyRework()
        }
    }
    val toast = state.toastKind
    // Keyed on the toast kind, so it reruns only when the kind changes. A null kind runs the
    // effect but shows nothing, and the toast is shown before consumeToast is called.
    LaunchedEffect(toast) {
        if (toast != null) {
            Toast.makeText(context, toastRes(toast), Toast.LENGTH_SHORT).show()
            vm.consumeToast()
        }
    }
    // The dialog stays while actionError is non-null; tapping outside and tapping OK both call
    // consumeActionError.
    state.actionError?.let { kind ->
        AlertDialog(
            onDismissRequest = vm::consumeActionError,
            confirmButton = { TextButton(onClick = vm::consumeActionError) { Text(stringResource(android.R.string.ok)) } },
            text = { Text(stringResource(workScheduleErrorRes(kind))) },
        )
    }
    // The dialog's close callback sets the holder back to null, which removes the dialog on the
    // next composition.
    taskSelectorJob.value?.let { job -> TaskSelectorDialog(job, state, vm) { taskSelectorJob.value = null } }

    // Refresh always reloads today's jobs and my active tasks. It reloads rework only on tab 3,
    // and pending QC only when a QC job is selected. The title stays empty until todayDate
    // arrives.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.todayDate?.let { stringResource(R.string.workflow_today_date, it) }.orEmpty()) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                },
                actions = {
                    IconButton(onClick = {
                        vm.refreshToday()
                        vm.refreshMyActiveTasks()
                        if (tab == 3) vm.refreshMyRework()
                        state.selectedQcJobId?.let(vm::refreshPendingQc)
                    }) { Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.workflow_refresh)) }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // This order fixes the tab indexes that the error lookup and the content switch below
            // depend on.
            val tabs = listOf(
                R.string.workflow_tab_today, R.string.workflow_tab_my_work, R.string.workflow_tab_qc, R.string.workflow_tab_rework,
            )
            TabRow(selectedTabIndex = tab) {
                tabs.forEachIndexed { i, res -> Tab(selected = tab == i, onClick = { tab = i }, text = { Text(stringResource(res)) }) }
            }
            // Only the current tab's error is shown. Index 3, or any other value, falls to
            // myReworkError.
            val error = when (tab) {
                0 -> state.todayError
                1 -> state.activePieceTasksError
                2 -> state.pendingQcError
                else -> state.myReworkError
            }
            error?.let {
                Text(stringResource(workScheduleErrorRes(it)), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp))
            }
            when (tab) {
                0 -> TodayTab(state, taskSelectorJob)
                1 -> MyWorkTab(state, vm)
                2 -> PendingQcTab(state, vm)
                else -> ReworkTab(state, vm)
            }
        }
    }
}

/**
 * Returns Unit, which lets the tabs write return EmptyLine(...) to draw the message and stop in
 * one step.
 */
@Composable
private fun EmptyLine(res: Int) {
    Text(stringResource(res), color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(16.dp))
}

/**
 * Shared list frame with 12dp padding and 8dp gaps; the caller's LazyListScope block adds the
 * items.
 */
@Composable
private fun WorkflowList(content: LazyListScope.() -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = content,
    )
}

@Composable
private fun TodayTab(state: WorkflowUiState, taskSelectorJob: androidx.compose.runtime.MutableState<FgbWorkJobDto?>) {
    val items = state.todayJobs
    // The empty message appears only once loading has finished. While loading with no jobs, an
    // empty list is drawn instead.
    if (items.isEmpty() && !state.isLoadingToday) return EmptyLine(R.string.workflow_no_jobs_today)
    val content = TodayTabJobItem(items, state, taskSelectorJob)
    WorkflowList {
        items(items.size, contentType = TodayItemsContentType(TodayItemsDefaultKey, items)) { content(this, it) }
    }
}

@Composable
private fun MyWorkTab(state: WorkflowUiState, vm: WorkflowViewModel) {
    // My pieces in progress (those of the local cache first), each with its tasks from the server.
    val tasks = state.activePieceTasks.map { it.task }
    // Local piece ids come first, then ids seen only in the fetched tasks; distinct keeps first
    // occurrences. Local [A, B] with tasks for B and C gives [A, B, C].
    val pieceIds = (state.activePieces.map { it.id } + tasks.map { it.pieceId }).distinct()
    // Pairs each id with its tasks and drops ids that have none. In the example, if A has no tasks
    // the list becomes [B, C], so a cached piece without tasks is not shown.
    val items: List<Any?> = pieceIds.map { id -> id to tasks.filter { it.pieceId == id } }.filter { it.second.isNotEmpty() }
    if (items.isEmpty() && !state.isLoadingActivePieceTasks) return EmptyLine(R.string.workflow_no_active_pieces)
    val content = MyWorkTabItemContent(items, state, vm)
    WorkflowList {
        items(items.size, contentType = MyWorkTabItemContentType(MyWorkTabDefaultKey, items)) { content(this, it) }
    }
}

@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
private fun PendingQcTab(state: WorkflowUiState, vm: WorkflowViewModel) {
    Text(stringResource(R.string.workflow_select_job_for_qc), style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(12.dp, 8.dp))
    // Every job of today gets a chip, and tapping one passes its id to selectQcJob. The chip shows
    // jobId, while selection compares id.
    FlowRow(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        state.todayJobs.forEach { job ->
            FilterChip(
                selected = state.selectedQcJobId == job.id,
                onClick = { vm.selectQcJob(job.id) },
                label = { Text(job.jobId) },
            )
        }
    }
    // With no job selected, only the chips are shown, without an empty message.
    if (state.selectedQcJobId == null) return
    val items: List<Any?> = state.pendingQcPieces
    // Like the other tabs, the empty message waits for loading to finish.
    if (items.isEmpty() && !state.isLoadingPendingQc) return EmptyLine(R.string.workflow_no_pending_qc)
    WorkflowList {
        items(items.size, contentType = PendingQcItemContentType(PendingQcDefaultKey, items)) { index ->
            val piece = items[index] as FgbWorkJobPieceDto
            // A worker may not QC a piece they made.
            val isSelfMade = piece.workerId == state.selfUserCode
            // The results of PendingQcButtons and PendingQcLabel are invoked inside the lambdas.
            // That makes them run where PieceCard places its actions and its info lines.
            PieceCard(piece, { PendingQcButtons(state, isSelfMade, vm, piece)() }, { PendingQcLabel(piece, isSelfMade)() })
        }
    }
}

@Composable
private fun ReworkTab(state: WorkflowUiState, vm: WorkflowViewModel) {
    val items: List<Any> = state.myReworkPieces
    // Same empty-versus-loading rule as the other tabs.
    if (items.isEmpty() && !state.isLoadingMyRework) return EmptyLine(R.string.workflow_no_rework)
    val content = ReworkItemContent(items, state, vm)
    WorkflowList {
        items(items.size, contentType = ReworkItemsContentType(ReworkItemsDefaultKey, items)) { content(this, it) }
    }
}

/** Picks the tasks to start a piece of [job] with; all are ticked at first. */
@Composable
private fun TaskSelectorDialog(job: FgbWorkJobDto, state: WorkflowUiState, vm: WorkflowViewModel, onClose: () -> Unit) {
    // Tasks are loaded once per job id, and the unticked list below is recreated for a new job.
    // Starting from an empty list means every task begins ticked.
    LaunchedEffect(job.id) { vm.loadGarmentTasksForJob(job.id) }
    val unticked = remember(job.id) { mutableStateListOf<String>() }
    // Clears the loaded garment tasks before calling onClose. The same path runs on cancel, on an
    // outside tap and after Start.
    val close = {
        vm.clearGarmentTasks()
        onClose()
    }
    // Start is enabled only with at least one ticked task, no action in flight, and loaded tasks
    // whose garmentTasksJobId matches this job. That keeps tasks still showing from another job
    // from being submitted. startPiece is called before close clears the tasks.
    AlertDialog(
        onDismissRequest = close,
        title = { Text("${job.jobId} · ${job.garmentAlias} ${job.garmentSize}") },
        text = {
            Column {
                // A load error is shown above whatever tasks are currently in state.
                state.garmentTasksError?.let { Text(stringResource(workScheduleErrorRes(it)), color = MaterialTheme.colorScheme.error) }
                // Tapping a row toggles it. remove returns true when the id was unticked,
                // re-ticking the task; otherwise the id is added.
                state.garmentTasks.forEach { task ->
                    Row(
                        Modifier.fillMaxWidth().clickable { if (!unticked.remove(task.id)) unticked.add(task.id) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // With no change handler, the checkbox only reflects the row's state, and
                        // the row tap is the only control.
                        Checkbox(checked = task.id !in unticked, onCheckedChange = null)
                        Text(task.workName, Modifier.padding(start = 8.dp))
                    }
                }
            }
        },
        confirmButton = {
            val chosen = state.garmentTasks.map { it.id }.filter { it !in unticked }
            Button(
                enabled = chosen.isNotEmpty() && !state.actionInFlight && state.garmentTasksJobId == job.id,
                onClick = {
                    vm.startPiece(job.id, chosen)
                    close()
                },
                shape = appButtonShape,
            ) { Text(stringResource(R.string.workflow_start)) }
        },
        dismissButton = { TextButton(onClick = close) { Text(stringResource(android.R.string.cancel)) } },
    )
}

/** A job of today with its progress and the button that starts a piece of it. */
@Composable
internal fun TodayJobCard(job: FgbWorkJobDto, qcEnabled: Boolean?, busy: Boolean, onOpenTaskSelector: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("${job.jobId} · ${job.garmentAlias} ${job.garmentSize}", style = MaterialTheme.typography.titleSmall)
            // The order is fixed: order quantity, in-progress, partial only when above zero, QC
            // passed and failed unless QC is known to be off, then completed.
            val counts = buildList {
                add(stringResource(R.string.fgb_q_order, job.orderQuantity))
                add(stringResource(R.string.fgb_q_in_progress, job.inProgressQuantity))
                if (job.partialQuantity > 0) add(stringResource(R.string.fgb_q_partial, job.partialQuantity))
                // QC counts only matter where the factory checks pieces.
                if (qcEnabled != false) {
                    add(stringResource(R.string.fgb_q_qc_passed, job.qcPassedQuantity))
                    add(stringResource(R.string.fgb_q_qc_failed, job.qcFailedQuantity))
                }
                add(stringResource(R.string.fgb_q_completed, job.completedQuantity))
            }
            Text(counts.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
            Row {
                Spacer(Modifier.weight(1f))
                // Start is disabled while another action runs or when the job is paused.
                Button(onClick = onOpenTaskSelector, enabled = !busy && !job.paused, shape = appButtonShape) {
                    Text(stringResource(R.string.workflow_start))
                }
            }
        }
    }
}

/** One of my pieces in progress: its tasks, each completable, and complete-all / undo for the piece. */
@Composable
internal fun PieceTasksCard(
    tasks: List<FgbPieceTaskDto>,
    busy: Boolean,
    onCompleteTask: (FgbPieceTaskDto) -> Unit,
    onCompleteAll: () -> Unit,
    onUndoAll: () -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            // The header comes from the first task, so an empty list has no header. The nullable
            // job and garment fields print as empty text.
            tasks.firstOrNull()?.let {
                Text("${it.jobId.orEmpty()} · ${it.garmentAlias.orEmpty()} ${it.garmentSize.orEmpty()}", style = MaterialTheme.typography.titleSmall)
            }
            tasks.forEach { task ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(task.workName, Modifier.weight(1f))
                    // Only tasks in the in-progress state get a Complete button; other tasks show
                    // their name alone.
                    if (task.state == PIECE_TASK_STATE_IN_PROGRESS) {
                        OutlinedButton(onClick = { onCompleteTask(task) }, enabled = !busy, shape = appButtonShape) {
                            Text(stringResource(R.string.workflow_complete))
                        }
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Spacer(Modifier.weight(1f))
                // Undo is enabled whenever nothing is busy, whatever the task states. Complete-all
                // additionally needs at least one in-progress task.
                OutlinedButton(onClick = onUndoAll, enabled = !busy, shape = appButtonShape) { Text(stringResource(R.string.workflow_undo)) }
                Button(
                    onClick = onCompleteAll,
                    enabled = !busy && tasks.any { it.state == PIECE_TASK_STATE_IN_PROGRESS },
                    shape = appButtonShape,
                ) { Text(stringResource(R.string.workflow_complete_all)) }
            }
        }
    }
}

/** A piece with its job, garment and state; [info] adds lines under it and [actions] its buttons. */
@Composable
internal fun PieceCard(piece: FgbWorkJobPieceDto, actions: @Composable () -> Unit, info: @Composable () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("${piece.jobId} · ${piece.garmentAlias} ${piece.garmentSize}", style = MaterialTheme.typography.titleSmall)
            // An unrecognised state string shows the in-progress label through pieceStateRes.
            Text(stringResource(pieceStateRes(piece.state)), style = MaterialTheme.typography.bodySmall)
            // The caller's info lines sit between the state label and the right-aligned action
            // row.
            info()
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) { actions() }
        }
    }
}
