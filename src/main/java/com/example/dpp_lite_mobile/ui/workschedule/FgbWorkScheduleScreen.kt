/*
 * Renders the FGB job schedule: a three-tab list of active, completed and soft-deleted jobs, plus
 * the dialogs that create, edit, delete, restore and inspect them. The screen collects
 * FgbWorkJobsViewModel state and forwards user actions to the view model. Create, due-date, delete
 * and permanent-delete dialogs are opened by flags remembered in the screen. The waste, materials
 * and job-detail dialogs open whenever the matching view-model field is non-null. Downloads go
 * through one busy-guarded helper that launches on the screen's coroutine scope and hands the
 * response body to FileShare.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FabricWasteEntryPatch
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.FgbWorkJobItemDetailDto
import com.example.dpp_lite_mobile.network.FgbWorkJobItemTaskDto
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.common.FileShare
import com.example.dpp_lite_mobile.ui.common.WasteTreatmentField
import com.example.dpp_lite_mobile.ui.common.storedWasteTreatment
import com.example.dpp_lite_mobile.ui.common.wasteTreatmentIncomplete
import com.example.dpp_lite_mobile.ui.common.wasteTreatmentNoteOf
import com.example.dpp_lite_mobile.ui.common.wasteTreatmentOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The FGB job list (active / completed / deleted tabs) with its job, detail and item dialogs. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FgbWorkScheduleScreen(onBack: () -> Unit, viewModel: FgbWorkJobsViewModel = viewModel()) {
    // The State object is kept as well as its value so JobDetailDialog can be handed the live
    // holder, while `state` is the snapshot for this composition.
    val stateState = viewModel.state.collectAsState()
    val state = stateState.value
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Tab index 0 is active, 1 is completed and 2 is deleted, matching the order of the resource
    // list in the TabRow below.
    var tab by remember { mutableStateOf(0) }
    var creating by remember { mutableStateOf(false) }
    // Selection, due-date target and delete target are kept as MutableState objects rather than
    // delegated vars because FgbWorkJobListItem receives the holders themselves and can write to
    // them.
    val selectionModeState = remember { mutableStateOf(false) }
    val selectedState = remember { mutableStateOf(emptySet<String>()) }
    val dueDateEditForState = remember { mutableStateOf<FgbWorkJobDto?>(null) }
    val deleteTargetState = remember { mutableStateOf<FgbWorkJobDto?>(null) }
    var bulkDelete by remember { mutableStateOf(false) }
    var hardDeleteTarget by remember { mutableStateOf<FgbWorkJobDto?>(null) }
    // Keyed on Unit, so the job list is loaded once each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // The deleted list is fetched only on demand, and again on every switch back to tab 2, because
    // the effect restarts whenever `tab` changes.
    LaunchedEffect(tab) { if (tab == 2) viewModel.refreshDeleted() }
    // stringResource must be called during composition, so the text is resolved here. The keyed
    // effect then shows one toast and clears the error so it is not shown twice. If the same kind
    // appears again after being cleared, the effect re-enters composition and fires again.
    state.actionError?.let { kind ->
        val msg = stringResource(workScheduleErrorRes(kind))
        LaunchedEffect(kind) { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show(); viewModel.dismissActionError() }
    }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.fgb_work_schedule_title)) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, stringResource(R.string.fgb_detail_back)) } },
            actions = {
                if (tab == 0) TextButton(onClick = {
                    selectionModeState.value = !selectionModeState.value
                    selectedState.value = emptySet()
                }) { Text(stringResource(if (selectionModeState.value) R.string.fgb_selection_cancel else R.string.fgb_select)) }
                IconButton(onClick = { creating = true }) { Icon(Icons.Filled.Add, stringResource(R.string.fgb_add_job)) }
            },
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            TabRow(selectedTabIndex = tab) {
                listOf(R.string.fgb_tab_active, R.string.fgb_tab_completed, R.string.fgb_tab_deleted).forEachIndexed { i, res ->
                    Tab(selected = tab == i, onClick = { tab = i }, text = { Text(stringResource(res)) })
                }
            }
            // The bulk-delete button needs three conditions: selection mode, the active tab and at
            // least one selected id. A selection left over on another tab stays hidden.
            if (selectionModeState.value && tab == 0 && selectedState.value.isNotEmpty()) {
                TextButton(onClick = { bulkDelete = true }) { Text(stringResource(R.string.fgb_delete_title)) }
            }
            // The load error is drawn above whichever list is showing, including the deleted tab.
            state.loadError?.let { Text(stringResource(workScheduleErrorRes(it)), Modifier.padding(12.dp), color = Color(0xFFC62828)) }
            if (tab == 2) {
                val deleted = state.deletedJobs
                // The empty text is suppressed while deletedLoading is true, so a list still
                // loading is not reported as empty.
                if (deleted.isEmpty() && !state.deletedLoading) Text(stringResource(R.string.fgb_no_deleted), Modifier.padding(16.dp))
                val row = DeletedTabItemRow(deleted, state, { viewModel.restoreJob(it.id) }, { hardDeleteTarget = it })
                LazyColumn(Modifier.fillMaxSize()) {
                    // Row keys come from job ids, so LazyColumn keeps each row's identity when
                    // jobs are restored or removed.
                    items(deleted.size, DeletedTabItemsKeyLambda({ (it as FgbWorkJobDto).id }, deleted)) { row(this, it) }
                }
            } else {
                // Matching a boolean against a boolean splits the list. On tab 1 a job is kept
                // only if fgbJobStatus returns "completed" (true == true). On tab 0 every other
                // status is kept (false == false). Any status other than "completed" therefore
                // lands on the active tab.
                val jobs = state.jobs.filter { (fgbJobStatus(it) == "completed") == (tab == 1) }
                // The empty message waits for isLoading to finish, as on the deleted tab.
                if (jobs.isEmpty() && !state.isLoading) Text(stringResource(R.string.fgb_no_jobs), Modifier.padding(16.dp))
                val row = FgbWorkJobListItem(jobs, viewModel, selectionModeState, selectedState, dueDateEditForState, deleteTargetState)
                LazyColumn(Modifier.fillMaxSize()) {
                    items(jobs.size, JobKeyLookup({ (it as FgbWorkJobDto).id }, jobs)) { row(this, it) }
                }
            }
        }
    }
    // The dialog closes as soon as createJob is called, without waiting for the result. A failure
    // can only surface later through actionError.
    if (creating) CreateFgbJobDialog(state, onDismiss = { creating = false }) { garmentId, qty, due ->
        viewModel.createJob(garmentId, qty, due)
        creating = false
    }
    // DueDateDialog calls back with the typed text or with null from its clear button. Either way
    // the value goes to setDueDate and the dialog closes.
    dueDateEditForState.value?.let { job ->
        DueDateDialog(job, onDismiss = { dueDateEditForState.value = null }) {
            viewModel.setDueDate(job.id, it)
            dueDateEditForState.value = null
        }
    }
    // The lambda argument is the restore-inventory choice from DeleteJobsDialog. Both of that
    // dialog's buttons delete; only dismissing cancels.
    deleteTargetState.value?.let { job ->
        DeleteJobsDialog(stringResource(R.string.fgb_delete_message, job.jobId), onDismiss = { deleteTargetState.value = null }) {
            viewModel.deleteJob(job.id, it)
            deleteTargetState.value = null
        }
    }
    if (bulkDelete) {
        // The ids are copied from the current selection when the dialog composes, and that list is
        // what gets sent to deleteJobs.
        val ids = selectedState.value.toList()
        DeleteJobsDialog(stringResource(R.string.fgb_bulk_delete_message, ids.size), onDismiss = { bulkDelete = false }) {
            viewModel.deleteJobs(ids, it)
            bulkDelete = false
            // After a bulk delete, the selection is emptied and selection mode is left, so the
            // checkboxes disappear.
            selectedState.value = emptySet()
            selectionModeState.value = false
        }
    }
    // Permanent deletion has its own confirmation, separate from the soft-delete dialog. Both
    // buttons clear the target, so the dialog closes in either case.
    hardDeleteTarget?.let { job ->
        AlertDialog(
            onDismissRequest = { hardDeleteTarget = null },
            title = { Text(stringResource(R.string.fgb_hard_delete_title)) },
            text = { Text(stringResource(R.string.fgb_hard_delete_message, job.jobId)) },
            confirmButton = {
                TextButton(onClick = { viewModel.hardDeleteJob(job.id); hardDeleteTarget = null }) {
                    Text(stringResource(R.string.fgb_hard_delete_confirm_label))
                }
            },
            dismissButton = { TextButton(onClick = { hardDeleteTarget = null }) { Text(stringResource(R.string.fgb_waste_cancel)) } },
        )
    }
    // These three dialogs are driven by view-model state rather than local flags. They stay on
    // screen for as long as wasteContext, materialsContext or detailJobId is set.
    state.wasteContext?.let { WasteDialog(it, state.actionInFlight, viewModel) }
    state.materialsContext?.let { MaterialsDialog(it, viewModel::dismissMaterials) }
    if (state.detailJobId != null) JobDetailDialog(state, stateState, viewModel, scope, context)
}

/** One job of the active or completed tab: status, quantities and its actions. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FgbJobRow(
    job: FgbWorkJobDto,
    selectionMode: Boolean,
    isSelected: Boolean,
    onRowClick: (Boolean) -> Unit,
    onJobClick: () -> Unit,
    onPivotClick: () -> Unit,
    onEditDueDate: () -> Unit,
    onDownloadQr: () -> Unit,
    onDownloadItems: () -> Unit,
    onLongDelete: () -> Unit,
) {
    // Status comes from the same fgbJobStatus call that decides which tab the job is listed under.
    val status = fgbJobStatus(job)
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)
            .combinedClickable(onClick = { if (selectionMode) onRowClick(!isSelected) else onJobClick() }, onLongClick = onLongDelete),
    ) {
        Row(Modifier.padding(12.dp)) {
            // The checkbox reports the new checked value through the same callback a row tap uses,
            // so both paths update selection the same way.
            if (selectionMode) Checkbox(checked = isSelected, onCheckedChange = onRowClick)
            Column(Modifier.weight(1f)) {
                Text("${job.jobId}  ·  ${stringResource(fgbStatusLabelRes(status))}", fontWeight = FontWeight.Bold)
                Text("${job.garmentAlias}  #${job.garmentSize}  (${job.garmentIdentifier})")
                Text(
                    listOf(
                        stringResource(R.string.fgb_q_order, job.orderQuantity),
                        stringResource(R.string.fgb_q_in_progress, job.inProgressQuantity),
                        stringResource(R.string.fgb_q_qc_passed, job.qcPassedQuantity),
                        stringResource(R.string.fgb_q_qc_failed, job.qcFailedQuantity),
                        stringResource(R.string.fgb_q_completed, job.completedQuantity),
                    ).joinToString("  ·  "),
                )
                job.dueDate?.let { Text(stringResource(R.string.fgb_due_prefix, it)) }
                // Pause/resume and due-date editing are hidden for completed jobs and while rows
                // are being selected.
                if (!selectionMode && status != "completed") Row {
                    TextButton(onClick = onPivotClick) { Text(stringResource(if (job.paused) R.string.fgb_resume else R.string.fgb_pause)) }
                    TextButton(onClick = onEditDueDate) { Text(stringResource(R.string.fgb_edit_due_date)) }
                }
                if (!selectionMode) Row {
                    TextButton(onClick = onDownloadQr) {
                        // The label reads record when the job has no fabric waste entries and edit
                        // once it has at least one.
                        Text(stringResource(if (job.fabricWastes.isEmpty()) R.string.fgb_waste_button_record else R.string.fgb_waste_button_edit))
                    }
                    TextButton(onClick = onDownloadItems) { Text(stringResource(R.string.fgb_materials_menu)) }
                }
            }
        }
    }
}

/** A soft-deleted job with its restore and permanent-delete buttons. */
@Composable
fun DeletedJobRow(job: FgbWorkJobDto, actionInFlight: Boolean, onRestore: () -> Unit, onHardDelete: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(job.jobId, fontWeight = FontWeight.Bold)
            Text("${job.garmentAlias}  #${job.garmentSize}  ·  ${stringResource(R.string.fgb_q_order, job.orderQuantity)}")
            Row {
                // Both buttons are disabled while any job action is in flight, so no second
                // restore or delete can start before the first ends.
                TextButton(onClick = onRestore, enabled = !actionInFlight) { Text(stringResource(R.string.fgb_restore)) }
                TextButton(onClick = onHardDelete, enabled = !actionInFlight) { Text(stringResource(R.string.fgb_hard_delete)) }
            }
        }
    }
}

/** An item of the job detail: its status and each task with who holds or finished it. */
@Composable
fun ChildJobCard(item: FgbWorkJobItemDetailDto, product: String) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(10.dp)) {
            Text("${item.itemId}  ·  $product", fontWeight = FontWeight.Bold)
            item.qcFailedReason?.let { Text(stringResource(R.string.fgb_child_detail_defect, it), color = Color(0xFFC62828)) }
            if (item.tasks.isEmpty()) Text(stringResource(R.string.fgb_child_detail_no_tasks))
            // Tasks are shown in ChildJobSortOrderComparator order. sortedWith returns a new list,
            // so item.tasks is left as it is.
            item.tasks.sortedWith(ChildJobSortOrderComparator<FgbWorkJobItemTaskDto>()).forEach { t ->
                val name = t.workName.ifBlank { stringResource(R.string.fgb_task_unnamed) }
                // The first non-null name wins: completed, then finished, then assigned. For
                // example, a task with both finishedByName and assignedToName shows only the
                // finished text.
                val who = when {
                    t.completedByName != null -> stringResource(R.string.fgb_task_completed_by, t.completedByName)
                    t.finishedByName != null -> stringResource(R.string.fgb_task_finished_by, t.finishedByName)
                    t.assignedToName != null -> stringResource(R.string.fgb_task_assigned_to, t.assignedToName)
                    else -> stringResource(R.string.fgb_task_unassigned)
                }
                Text("$name  ·  $who")
            }
        }
    }
}

/** An item of the items list with its status, QR download and delete. */
@Composable
fun ItemCard(
    item: FgbWorkJobItemDetailDto,
    detailActionInFlight: Boolean,
    downloadBusy: Boolean,
    onDeleteItem: () -> Unit,
    onDownloadItemQr: () -> Unit,
) {
    // Each status maps to a background colour, text colour and label. "pending" and any
    // unrecognised status share the grey pending style.
    val style = when (item.status) {
        "completed" -> ItemStatusStyle(Color(0xFFC8E6C9), Color(0xFF1B5E20), R.string.item_status_completed)
        "in_progress" -> ItemStatusStyle(Color(0xFFBBDEFB), Color(0xFF0D47A1), R.string.item_status_in_progress)
        "qc_failed" -> ItemStatusStyle(Color(0xFFFFCDD2), Color(0xFFB71C1C), R.string.item_status_qc_failed)
        else -> ItemStatusStyle(Color(0xFFECEFF1), Color(0xFF37474F), R.string.item_status_pending)
    }
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(10.dp)) {
            Column(Modifier.weight(1f)) {
                Text(item.itemId, fontWeight = FontWeight.Bold)
                Text(stringResource(style.labelRes), Modifier.background(style.bg).padding(horizontal = 6.dp), color = style.fg)
            }
            // The QR button is disabled by a busy flag shared with the other downloads in the
            // dialog, so only one download runs at a time.
            TextButton(onClick = onDownloadItemQr, enabled = !downloadBusy) { Text(stringResource(R.string.fgb_download_qr)) }
            // Deletion is offered only for items with the exact status "pending", and is disabled
            // while a detail action is in flight.
            if (item.status == "pending") {
                TextButton(onClick = onDeleteItem, enabled = !detailActionInFlight) { Text(stringResource(R.string.fgb_delete_item_title)) }
            }
        }
    }
}

/** Fetches an item's QR PNG and offers it through the share sheet. */
internal fun downloadItemQr(
    scope: CoroutineScope,
    downloadBusyState: MutableState<Boolean>,
    context: Context,
    downloadFailedMsg: String,
    item: FgbWorkJobItemDetailDto,
) = download(scope, downloadBusyState, context, downloadFailedMsg, "${item.itemId}.png", "image/png") {
    // The file is named after the item's itemId, while the request uses its id.
    ApiClient.mobileApi.getFgbWorkJobItemQrPng(item.id)
}

/**
 * Runs one fetch-and-share at a time per busy flag. The fetch runs inside the launched coroutine.
 * Any Throwable from the fetch or the share shows the failure toast.
 */
private fun download(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    context: Context,
    failedMsg: String,
    fileName: String,
    mimeType: String,
    fetch: suspend () -> okhttp3.ResponseBody,
) {
    // A tap while a download is running is ignored. The flag is set before launch, so a quick
    // double tap cannot start two requests.
    if (busy.value) return
    busy.value = true
    scope.launch {
        try {
            FileShare.saveAndShare(context, fetch(), fileName, mimeType)
        } catch (_: Throwable) {
            Toast.makeText(context, failedMsg, Toast.LENGTH_SHORT).show()
        } finally {
            // The flag is reset after success and failure alike, which re-enables the buttons tied
            // to it.
            busy.value = false
        }
    }
}

/**
 * Collects a garment, a quantity and an optional due date for a new job. Confirm stays disabled
 * until the input is usable.
 */
@Composable
private fun CreateFgbJobDialog(state: FgbWorkJobsUiState, onDismiss: () -> Unit, onCreate: (String, Int, String?) -> Unit) {
    var garmentId by remember { mutableStateOf<String?>(null) }
    var qty by remember { mutableStateOf("") }
    var due by remember { mutableStateOf("") }
    // Stays null until a garment is picked, or if the picked id is no longer in state.garments.
    val garment = state.garments.firstOrNull { it.id == garmentId }
    // Blank, non-numeric or too-large text becomes 0, which keeps confirm disabled. For example,
    // "99999999999" overflows Int, so toIntOrNull gives null and the quantity is 0.
    val quantity = qty.toIntOrNull() ?: 0
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.fgb_create_job)) },
        text = {
            Column {
                CompactDropdownField(value = garment?.let { "${it.nickname}  #${it.size}  (${it.identifier})" } ?: "") { dismiss ->
                    state.garments.forEach { g ->
                        DropdownMenuItem(text = { Text("${g.nickname}  #${g.size}  (${g.identifier})") }, onClick = { garmentId = g.id; dismiss() })
                    }
                }
                // Non-digits are dropped as they are typed: "12a" becomes "12". Minus signs and
                // decimal points can never enter the field.
                OutlinedTextField(
                    qty, { v -> qty = v.filter { it.isDigit() } }, label = { Text(stringResource(R.string.fgb_additional_quantity)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                // The date text is passed on as typed, with no format check in this dialog.
                OutlinedTextField(due, { due = it }, label = { Text(stringResource(R.string.fgb_pick_date)) })
            }
        },
        confirmButton = {
            TextButton(onClick = { onCreate(garmentId!!, quantity, due.ifBlank { null }) }, enabled = garment != null && quantity > 0 && !state.actionInFlight) {
                Text(stringResource(R.string.fgb_create_job))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.fgb_waste_cancel)) } },
    )
}

/**
 * The clear button saves null rather than dismissing. Only tapping outside the dialog closes it
 * without a change.
 */
@Composable
private fun DueDateDialog(job: FgbWorkJobDto, onDismiss: () -> Unit, onSave: (String?) -> Unit) {
    // The field starts from the job's existing due date, or empty when it has none.
    var due by remember { mutableStateOf(job.dueDate ?: "") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.fgb_edit_due_date)) },
        text = { OutlinedTextField(due, { due = it }, label = { Text(stringResource(R.string.fgb_pick_date)) }) },
        confirmButton = { TextButton(onClick = { onSave(due) }) { Text(stringResource(R.string.fgb_waste_save)) } },
        dismissButton = { TextButton(onClick = { onSave(null) }) { Text(stringResource(R.string.fgb_clear)) } },
    )
}

/**
 * Both buttons delete, differing only in the restoreInventory flag. Cancelling is done only
 * through onDismiss.
 */
@Composable
private fun DeleteJobsDialog(message: String, onDismiss: () -> Unit, onDelete: (restoreInventory: Boolean) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.fgb_delete_title)) },
        text = { Text("$message\n${stringResource(R.string.fgb_delete_restore_question)}") },
        confirmButton = { TextButton(onClick = { onDelete(true) }) { Text(stringResource(R.string.fgb_delete_restore_and_delete)) } },
        dismissButton = { TextButton(onClick = { onDelete(false) }) { Text(stringResource(R.string.fgb_delete_without_restoring)) } },
    )
}

/**
 * Edits the fabric waste weight and treatment of each textile row. The edits are held in per-row
 * state lists that run parallel to `rows` by index.
 */
@Composable
private fun WasteDialog(ctx: WasteDialogContext, saving: Boolean, viewModel: FgbWorkJobsViewModel) {
    // Rows loaded for the job come first, then the added rows, and indices into kgs, treatments
    // and notes follow this combined order.
    val rows = ctx.rows + ctx.addedRows
    // remember is keyed on jobId and rows, so when either changes, all typed values are rebuilt
    // from the row data and unsaved edits are lost.
    val kgs = remember(ctx.jobId, rows) { rows.map { r -> mutableStateOf(r.wasteKg?.toString() ?: "") } }
    val treatments = remember(ctx.jobId, rows) { rows.map { r -> mutableStateOf(wasteTreatmentOf(r.disposal)) } }
    val notes = remember(ctx.jobId, rows) { rows.map { r -> mutableStateOf(wasteTreatmentNoteOf(r.disposal)) } }
    // A blank field is allowed and saved as null. Otherwise the text must parse to a number of at
    // least 0, with unparsable text treated as -1.0. So "1.5" passes, while "-2" and "abc" fail.
    val valid = kgs.all { it.value.isBlank() || (it.value.toDoubleOrNull() ?: -1.0) >= 0.0 }
    // Saving also requires that wasteTreatmentIncomplete reports no row as incomplete. Its result
    // is not shown as an error text, unlike the weight check.
    val treated = rows.indices.none { wasteTreatmentIncomplete(treatments[it].value, notes[it].value) }
    AlertDialog(
        onDismissRequest = viewModel::dismissWasteDialog,
        title = { Text(stringResource(R.string.fgb_waste_edit_title, ctx.jobLabel)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // The load error and the no-textiles text can show together, since the empty check
                // looks only at bomLoading and not at bomFailed.
                if (ctx.bomFailed) Text(stringResource(R.string.fgb_waste_load_error))
                if (!ctx.bomLoading && rows.isEmpty()) Text(stringResource(R.string.fgb_waste_no_textiles))
                rows.forEachIndexed { i, r ->
                    OutlinedTextField(
                        kgs[i].value, { kgs[i].value = it }, label = { Text("${r.textileNickname} (${r.textileIdentifier})") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    WasteTreatmentField(treatments[i].value, notes[i].value, { treatments[i].value = it }, { notes[i].value = it })
                }
                if (!valid) Text(stringResource(R.string.fgb_waste_kg_error), color = Color(0xFFC62828))
            }
        },
        confirmButton = {
            TextButton(enabled = valid && treated && !saving, onClick = {
                viewModel.setFabricWaste(ctx.jobId, rows.mapIndexed { i, r ->
                    FabricWasteEntryPatch(r.textileId, r.textileIdentifier, r.textileNickname, kgs[i].value.toDoubleOrNull(),
                        storedWasteTreatment(treatments[i].value, notes[i].value))
                })
            }) { Text(stringResource(if (saving) R.string.fgb_waste_saving else R.string.fgb_waste_save)) }
        },
        dismissButton = { TextButton(onClick = viewModel::dismissWasteDialog) { Text(stringResource(R.string.fgb_waste_cancel)) } },
    )
}

/**
 * Read-only list of the materials a job needs, in three sections, each with its own empty text.
 */
@Composable
private fun MaterialsDialog(ctx: MaterialsDialogContext, onDismiss: () -> Unit) {
    val m = ctx.materials
    // Each section is a title, an empty text and its rows. Textiles and threads are formatted to
    // two decimals with " m", for example 1.5 becomes "1.50 m". Component quantities are printed
    // as they are.
    val sections = listOf(
        Triple(R.string.fgb_materials_textiles, R.string.fgb_materials_empty_textiles,
            m.textiles.map { MaterialRowUi(it.nickname, it.identifier, "%.2f m".format(it.neededMeters)) }),
        Triple(R.string.fgb_materials_components, R.string.fgb_materials_empty_components,
            m.components.map { MaterialRowUi(it.nickname, it.identifier, "${it.neededQty}") }),
        Triple(R.string.fgb_materials_threads, R.string.fgb_materials_empty_threads,
            m.sewingThreads.map { MaterialRowUi(it.name, it.identifier, "%.2f m".format(it.neededMeters)) }),
    )
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.fgb_materials_title, ctx.jobId)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                if (ctx.loadFailed) Text(stringResource(R.string.fgb_materials_load_error))
                // The subtitle and sections appear only once loading has finished without failure.
                // While loading, only the title and back button show.
                if (!ctx.loading && !ctx.loadFailed) {
                    Text(stringResource(R.string.fgb_materials_subtitle, ctx.requiredQuantity))
                    sections.forEach { (title, empty, rows) ->
                        Text(stringResource(title), fontWeight = FontWeight.Bold)
                        if (rows.isEmpty()) Text(stringResource(empty))
                        rows.forEach { Text("${it.name} (${it.identifier})  ${it.amount}") }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.fgb_detail_back)) } },
    )
}

/**
 * Shows the items of the job selected in the view model. From here the user can add items, switch
 * between two item layouts, download an XLSX or item QR codes, and delete pending items.
 */
@Composable
private fun JobDetailDialog(
    state: FgbWorkJobsUiState,
    stateState: androidx.compose.runtime.State<FgbWorkJobsUiState>,
    viewModel: FgbWorkJobsViewModel,
    scope: CoroutineScope,
    context: Context,
) {
    // The job can be null while detailJobId is set, so the title and file name fall back where it
    // is missing.
    val job = state.detailJob
    // The caller already checks detailJobId, but the early return gives a non-null id for the
    // callbacks below.
    val jobId = state.detailJobId ?: return
    // These states live only while the dialog is composed, so typed quantity, layout choice and
    // delete target reset each time it reopens.
    var addQty by remember { mutableStateOf("") }
    var showItems by remember { mutableStateOf(false) }
    val downloadBusyState = remember { mutableStateOf(false) }
    val deleteItemTargetState = remember { mutableStateOf<FgbWorkJobItemDetailDto?>(null) }
    val failedMsg = stringResource(R.string.fgb_download_failed)
    val items = state.detailItems
    // Detail-action errors use their own field and dismiss call, so they toast here independently
    // of the screen-level actionError.
    state.detailActionError?.let { kind ->
        val msg = stringResource(workScheduleErrorRes(kind))
        LaunchedEffect(kind) { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show(); viewModel.dismissDetailActionError() }
    }
    AlertDialog(
        onDismissRequest = viewModel::closeDetail,
        title = { Text(job?.jobId ?: "") },
        text = {
            Column {
                state.detailError?.let { Text(stringResource(workScheduleErrorRes(it))) }
                if (!state.detailLoading && items.isEmpty()) Text(stringResource(R.string.fgb_no_items))
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    OutlinedTextField(
                        addQty, { v -> addQty = v.filter { it.isDigit() } }, Modifier.weight(1f),
                        label = { Text(stringResource(R.string.fgb_additional_quantity)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    )
                    // Blank input is sent as 0, and the field is cleared right after the call
                    // without waiting for the result.
                    TextButton(onClick = { viewModel.addItems(jobId, addQty.toIntOrNull() ?: 0); addQty = "" }, enabled = !state.detailActionInFlight) {
                        Text(stringResource(R.string.fgb_add_items))
                    }
                }
                Row {
                    // Toggles between ItemsModalRow and JobDetailItemContent rendering of the same
                    // items list.
                    TextButton(onClick = { showItems = !showItems }) { Text(stringResource(R.string.fgb_view_items)) }
                    // The XLSX file is named after the job's jobId, or after the internal id when
                    // the job is missing. It shares downloadBusyState with the item QR downloads.
                    TextButton(onClick = {
                        download(scope, downloadBusyState, context, failedMsg, "${job?.jobId ?: jobId}.xlsx",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") {
                            ApiClient.mobileApi.getFgbWorkJobItemsXlsx(jobId)
                        }
                    }, enabled = !downloadBusyState.value) { Text(stringResource(R.string.fgb_download_xlsx)) }
                }
                // Caps the item list at 400 dp in height inside the dialog.
                LazyColumn(Modifier.heightIn(max = 400.dp)) {
                    if (showItems) {
                        // This layout receives the live state holder and the shared busy and
                        // delete-target states, so its rows can start downloads and request item
                        // deletion.
                        val row = ItemsModalRow(items, scope, context, failedMsg, stateState, downloadBusyState, deleteItemTargetState)
                        items(items.size, ItemKeyLookup({ (it as FgbWorkJobItemDetailDto).id }, items)) { row(this, it) }
                    } else {
                        // The product label is the garment alias and size, or empty when the job
                        // is missing.
                        val row = JobDetailItemContent(items, job?.let { "${it.garmentAlias}  #${it.garmentSize}" } ?: "")
                        items(items.size, ItemKeyLookup({ (it as FgbWorkJobItemDetailDto).id }, items)) { row(this, it) }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = viewModel::closeDetail) { Text(stringResource(R.string.fgb_detail_back)) } },
    )
    // Item deletion is confirmed in a second AlertDialog drawn over the detail dialog. Both
    // buttons clear the target, so it closes either way.
    deleteItemTargetState.value?.let { item ->
        AlertDialog(
            onDismissRequest = { deleteItemTargetState.value = null },
            title = { Text(stringResource(R.string.fgb_delete_item_title)) },
            text = { Text(stringResource(R.string.fgb_delete_item_message, item.itemId)) },
            confirmButton = {
                TextButton(onClick = { viewModel.deleteItem(item.id); deleteItemTargetState.value = null }) {
                    Text(stringResource(R.string.fgb_delete_item_title))
                }
            },
            dismissButton = { TextButton(onClick = { deleteItemTargetState.value = null }) { Text(stringResource(R.string.fgb_waste_cancel)) } },
        )
    }
}
