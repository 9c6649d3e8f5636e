/*
 * Runs final QC as three steps chosen by state.step. Scan offers a button that opens the QR
 * scanner and hands a read code to onScanned. Detail shows the scanned item's tasks, collects a
 * Pass or Fail verdict per task plus a fail reason, and saves them. Shop lists shops to ship the
 * item to. The view model owns the data and moves between steps, while these composables read its
 * state and call it, mostly through small action objects. One-off results arrive as state.event,
 * which becomes a toast and may trigger a follow-up call.
 */
package com.example.dpp_lite_mobile.ui.finalqc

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
import androidx.compose.material3.AlertDialog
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.QcDetailResponse
import com.example.dpp_lite_mobile.network.QcDetailTaskDto
import com.example.dpp_lite_mobile.ui.common.qcFailText
import com.example.dpp_lite_mobile.ui.common.qcNoticeFill
import com.example.dpp_lite_mobile.ui.common.qcNoticeText
import com.example.dpp_lite_mobile.ui.scan.rememberQrScanLauncher
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.example.dpp_lite_mobile.ui.finalqc.FinalQcActivityComposableSingletons as Parts

/** Final QC: scan an item, judge each task, save, then ship a passed item to a shop. */
@Composable
fun FinalQcScreen(onFinish: () -> Unit, viewModel: FinalQcViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // The launcher is called directly as the scan button's onClick. A valid code goes to
    // onScanned, and an unreadable one shows a toast.
    val scan = rememberQrScanLauncher(
        cancelLabel = stringResource(R.string.final_qc_cancel_scan),
        onScanned = viewModel::onScanned,
        onInvalid = { Toast.makeText(context, R.string.final_qc_invalid_qr, Toast.LENGTH_SHORT).show() },
    )
    // Remembered per view model, so both back buttons in DetailStep get the same callback instance
    // across recompositions.
    val backToScan = remember(viewModel) { BackToScanAction(viewModel) }

    // Restarts when the event changes; null does nothing. The toast comes first, then
    // consumeEvent, then any follow-up: a failed or shipped item returns to scanning, and a
    // deleted shop reloads the shop list. PassSuccess and the remaining events only show their
    // message.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        Toast.makeText(context, eventMessage(event), Toast.LENGTH_SHORT).show()
        viewModel.consumeEvent()
        when (event) {
            // The item is judged or shipped: the next one is scanned.
            FinalQcEvent.FailSuccess, FinalQcEvent.ShipSuccess -> viewModel.backToScan()
            FinalQcEvent.ShopDeleted -> viewModel.loadShops()
            else -> Unit
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = Parts.titleText,
                navigationIcon = { IconButton(onClick = onFinish, content = Parts.backIcon) },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Each step replaces the whole area below the top bar, whose back arrow calls onFinish
            // whatever the step.
            when (state.step) {
                FinalQcStep.Scan -> Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(stringResource(R.string.final_qc_scan_hint), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(16.dp))
                    Button(onClick = scan, shape = appButtonShape, content = Parts.scanButtonContent)
                }
                FinalQcStep.Detail -> DetailStep(state, viewModel, backToScan)
                FinalQcStep.Shop -> ShopStep(state, viewModel)
            }
        }
    }
}

@Composable
private fun DetailStep(state: FinalQcUiState, viewModel: FinalQcViewModel, backToScan: () -> Unit) {
    val detail = state.detail
    val error = state.loadError
    // Whether the force-pass confirmation is open. The flag is local to this step, so it is
    // dropped when the step leaves composition.
    var forcePass by remember { mutableStateOf(false) }
    when {
        // The order matters. The spinner shows only before any detail exists, and a load error
        // then wins even over a detail already loaded, offering a retry or a return to scanning.
        state.loading && detail == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        error != null -> Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(errorMessage(error)), color = MaterialTheme.colorScheme.error)
            OutlinedButton(onClick = LoadDetailAction(viewModel), shape = appButtonShape, content = Parts.retryOutlinedButtonContent)
            OutlinedButton(onClick = backToScan, shape = appButtonShape, content = Parts.backButtonContent)
        }
        detail != null -> {
            // Sorted by DetailTaskSortOrder on each recomposition; the notices and the rows both
            // use this sorted list.
            val tasks = detail.tasks.sortedWith(DetailTaskSortOrder)
            // Any task marked Fail brings up the reason field under the list.
            val anyFail = state.verdicts.values.any { it == FinalQcVerdict.Fail }
            // Either permission makes the item judgeable. With neither, the verdict chips are
            // locked, set-all-pass is hidden and save is disabled.
            val judgeable = detail.canPass || detail.canFail
            Column(Modifier.fillMaxSize()) {
                LazyColumn(
                    Modifier.weight(1f),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { DetailHeader(detail) }
                    if (!judgeable) {
                        item {
                            Notice(
                                // A complete item that can be judged no more has passed; any other waits for its tasks.
                                stringResource(
                                    if (detail.status == "completed") R.string.final_qc_notice_already_passed
                                    else R.string.final_qc_wait_finish,
                                ),
                            )
                        }
                    } else {
                        // At most one notice shows. An unassigned task outranks an unfinished one,
                        // and when every task is assigned and completed, no notice shows.
                        if (tasks.any { it.assignedTo == null }) {
                            item {
                                Notice(stringResource(R.string.final_qc_unassigned_title) + "\n" + stringResource(R.string.final_qc_unassigned_body))
                            }
                        } else if (tasks.any { it.completedAt == null }) {
                            item { Notice(stringResource(R.string.final_qc_wait_finish)) }
                        }
                        item { Text(stringResource(R.string.final_qc_instructions), style = MaterialTheme.typography.bodySmall) }
                    }
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(stringResource(R.string.final_qc_tasks_label), Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                            if (judgeable) TextButton(onClick = SetAllPassAction(viewModel), content = Parts.setAllPassButtonContent)
                        }
                    }
                    // Rows are keyed by task id and drawn from the verdict map. The flag passed is
                    // true while a save runs or when the item can't be judged, and each verdict
                    // choice goes through SetVerdictAction.
                    items(
                        count = tasks.size,
                        key = DetailItemKey({ it.id }, tasks),
                        contentType = DetailItemContentType(DetailItemsDefaultKey, tasks),
                        itemContent = DetailItemContent(tasks, state.verdicts, state.submitting || !judgeable, SetVerdictAction(viewModel)),
                    )
                }
                // The reason field appears only while some verdict is Fail. Its text goes through
                // UpdateReasonAction, and the counter shows its length against
                // FINAL_QC_REASON_MAX_LEN.
                if (anyFail) {
                    Column(Modifier.padding(horizontal = 12.dp)) {
                        Text(stringResource(R.string.final_qc_select_failed_tasks), style = MaterialTheme.typography.bodySmall)
                        OutlinedTextField(
                            value = state.reason,
                            onValueChange = UpdateReasonAction(viewModel),
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(stringResource(R.string.final_qc_fail_reason_label)) },
                            placeholder = Parts.reasonPlaceholderText,
                            supportingText = {
                                Text(stringResource(R.string.final_qc_reason_counter, state.reason.length, FINAL_QC_REASON_MAX_LEN))
                            },
                            minLines = 2,
                        )
                    }
                }
                Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(onClick = backToScan, Modifier.weight(1f), shape = appButtonShape, content = Parts.backButtonContent)
                    // Save needs a judgeable item, no save in progress and at least one verdict.
                    // When saveIsForcePass is true, the dialog below opens instead; otherwise
                    // submit runs at once.
                    Button(
                        onClick = { if (viewModel.saveIsForcePass()) forcePass = true else viewModel.submit() },
                        modifier = Modifier.weight(1f),
                        enabled = judgeable && !state.submitting && state.verdicts.isNotEmpty(),
                        shape = appButtonShape,
                    ) { Text(stringResource(R.string.final_qc_save)) }
                }
            }
        }
    }
    // Dismissing, cancelling and confirming each close the dialog; only confirming calls submit.
    if (forcePass) {
        // Saving with no task left failed records the whole item as passed: asked once more.
        AlertDialog(
            onDismissRequest = { forcePass = false },
            title = Parts.forcePassTitleText,
            text = Parts.forcePassBodyText,
            confirmButton = {
                TextButton(onClick = {
                    forcePass = false
                    viewModel.submit()
                }, content = Parts.confirmButtonContent)
            },
            dismissButton = { TextButton(onClick = { forcePass = false }, content = Parts.cancelButtonContent) },
        )
    }
}

@Composable
private fun DetailHeader(detail: QcDetailResponse) {
    Column {
        Text(detail.itemId, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        // Joins the garment alias and size with a middle dot and leaves out blank parts, so a
        // blank alias with size M shows just M.
        Text(
            listOf(detail.garmentAlias, detail.garmentSize).filter { it.isNotBlank() }.joinToString(" · "),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // A previous QC failure reason is shown only when it is non-blank, under its own label and
        // in the fail colour.
        detail.qcFailedReason?.takeIf { it.isNotBlank() }?.let {
            Text(stringResource(R.string.final_qc_prev_reason_label), fontWeight = FontWeight.SemiBold)
            Text(it, color = qcFailText)
        }
    }
}

@Composable
private fun Notice(text: String) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = qcNoticeFill) {
        Text(text, Modifier.padding(12.dp), color = qcNoticeText)
    }
}

/** One task of the item: who did it, how far it is, and its Pass / Fail verdict (a second tap clears it). */
@Composable
internal fun TaskRow(task: QcDetailTaskDto, verdict: FinalQcVerdict?, editable: Boolean, onVerdictChange: (FinalQcVerdict) -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), tonalElevation = 1.dp) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(task.workName, Modifier.weight(1f), fontWeight = FontWeight.Medium)
                // A task already failed at QC carries a label beside its name.
                if (task.qcFailedAt != null) Parts.taskQcFailedLabel()
            }
            // The most advanced state wins: a task with both completedAt and finishedAt set reads
            // as complete, and one with neither reads as pending.
            val progress = when {
                task.completedAt != null -> R.string.final_qc_task_complete
                task.finishedAt != null -> R.string.final_qc_task_finished
                else -> R.string.final_qc_task_pending
            }
            // Shows the assignee's name, or the waiting label when there is none, followed by the
            // progress.
            Text(
                (task.assignedToName ?: stringResource(R.string.final_qc_cell_waiting)) + " · " + stringResource(progress),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Each chip reports only which verdict was tapped; clearing it on a second tap is up
            // to onVerdictChange.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = verdict == FinalQcVerdict.Pass,
                    onClick = { onVerdictChange(FinalQcVerdict.Pass) },
                    enabled = editable,
                    label = { Text(stringResource(R.string.final_qc_verdict_pass)) },
                )
                FilterChip(
                    selected = verdict == FinalQcVerdict.Fail,
                    onClick = { onVerdictChange(FinalQcVerdict.Fail) },
                    enabled = editable,
                    label = { Text(stringResource(R.string.final_qc_verdict_fail)) },
                )
            }
            when {
                // A Fail verdict shows the defective note and hides the older-failure hint. A Pass
                // verdict on a previously failed task shows neither.
                verdict == FinalQcVerdict.Fail ->
                    Text(stringResource(R.string.final_qc_marked_defective), color = qcFailText, style = MaterialTheme.typography.bodySmall)
                // A failure already recorded stays unless the task is passed now.
                task.qcFailedAt != null && verdict == null ->
                    Text(stringResource(R.string.final_qc_fail_uncheck_hint), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
private fun ShopStep(state: FinalQcUiState, viewModel: FinalQcViewModel) {
    // Holds the chosen shop's id, not the shop itself, and starts empty each time this step enters
    // composition. ShipNowItemContent reads and sets it.
    val selectedShopId = remember { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxSize()) {
        Column(Modifier.padding(12.dp)) {
            Text(stringResource(R.string.final_qc_ship_title), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.final_qc_ship_subtitle), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        val shopsError = state.shopsError
        Box(Modifier.weight(1f)) {
            // Loading outranks an error, and an error outranks the list. A loaded but empty list
            // shows an empty area with no message.
            when {
                state.shopsLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                shopsError != null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.final_qc_ship_load_error), color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = LoadShopsAction(viewModel), content = Parts.retryTextButtonContent)
                }
                else -> LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(
                        count = state.shops.size,
                        key = ShipNowItemKey({ it.id }, state.shops),
                        contentType = ShipNowItemContentType(ShipNowItemsDefaultKey, state.shops),
                        itemContent = ShipNowItemContent(state.shops, selectedShopId),
                    )
                }
            }
        }
        // One ShipToAction per view model, called with the selected shop.
        val shipTo = remember(viewModel) { ShipToAction(viewModel) }
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Skipping returns to scanning without shipping.
            OutlinedButton(onClick = ReturnToScanAction(viewModel), Modifier.weight(1f), shape = appButtonShape, content = Parts.shipSkipButtonContent)
            // Enabled once a shop is picked and no shipment is running. The id is looked up in the
            // current list, so if that shop is gone after a reload, the tap does nothing.
            Button(
                onClick = { state.shops.firstOrNull { it.id == selectedShopId.value }?.let(shipTo) },
                modifier = Modifier.weight(1f),
                enabled = selectedShopId.value != null && !state.shipping,
                shape = appButtonShape,
                content = Parts.shipSaveButtonContent,
            )
        }
    }
}

/**
 * Maps each load-error kind to its message. The when has no else branch, so a new kind won't
 * compile until it gets a line here.
 */
private fun errorMessage(error: FinalQcErrorKind) = when (error) {
    FinalQcErrorKind.InvalidRequest -> R.string.final_qc_error_invalid_request
    FinalQcErrorKind.Unauthorized -> R.string.final_qc_error_unauthorized
    FinalQcErrorKind.Forbidden -> R.string.final_qc_error_forbidden
    FinalQcErrorKind.ItemNotFound -> R.string.final_qc_error_item_not_found
    FinalQcErrorKind.Network -> R.string.final_qc_error_network
    FinalQcErrorKind.Unknown -> R.string.final_qc_error_unknown
}

/**
 * Gives one message per event, with several events sharing a load-error message, e.g.
 * SessionExpired uses the unauthorized text and ForbiddenAction the forbidden one. The when has no
 * else branch, so a new event needs a line here.
 */
private fun eventMessage(event: FinalQcEvent) = when (event) {
    FinalQcEvent.PassSuccess -> R.string.final_qc_pass_success
    FinalQcEvent.FailSuccess -> R.string.final_qc_fail_success
    FinalQcEvent.ShipSuccess -> R.string.final_qc_ship_success
    FinalQcEvent.ShipNotCompleted -> R.string.final_qc_ship_not_completed
    FinalQcEvent.ShopDeleted -> R.string.final_qc_ship_shop_deleted
    FinalQcEvent.NothingToRecord -> R.string.final_qc_nothing_to_record
    FinalQcEvent.ForbiddenAction -> R.string.final_qc_error_forbidden
    FinalQcEvent.InvalidTransition -> R.string.final_qc_error_invalid_transition
    FinalQcEvent.ItemNotFound -> R.string.final_qc_error_item_not_found
    FinalQcEvent.TaskNotFound -> R.string.final_qc_error_task_not_found
    FinalQcEvent.InvalidRequest -> R.string.final_qc_error_invalid_request
    FinalQcEvent.SessionExpired -> R.string.final_qc_error_unauthorized
    FinalQcEvent.NetworkError -> R.string.final_qc_error_network
    FinalQcEvent.UnknownError -> R.string.final_qc_error_unknown
}
