/*
 * Shows a month calendar of scheduled work jobs. Tapping a day opens a bottom sheet where that
 * day's jobs can be filtered by status and bulk-deleted, and a dialog adds a new job.
 * WorkScheduleScreen collects one state object from WorkJobsViewModel and sends every data change
 * back through the view model's methods, while the sheet and dialog get plain lists and callbacks
 * and keep only local UI state. Two nullable dates held by the screen decide what is open: picking
 * a day sets the sheet date, and the sheet's add button moves that date to the dialog. Status
 * colors, labels and QC fields depend on the factory's qcEnabled flag, where null keeps QC items
 * visible.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.GarmentSummaryDto
import com.example.dpp_lite_mobile.network.ProcessDto
import com.example.dpp_lite_mobile.network.WorkJobDto
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkScheduleScreen(
    onBack: () -> Unit,
    viewModel: WorkJobsViewModel = viewModel()
) {
    // collectAsState recomposes the screen on each emitted state, and everything below reads this
    // single snapshot.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Keyed on Unit, so the three loads start once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshGarments()
        viewModel.refreshProcesses()
        viewModel.refreshMonth()
    }

    // stringResource works only during composition, so the message is resolved here and captured
    // by the effect below instead of being looked up inside the coroutine.
    val actionErrorMessage = state.actionError?.let { stringResource(workScheduleErrorRes(it)) }
    // Keyed on the error value, so each new error restarts the effect. Clearing the error
    // afterwards returns the key to null, so a later repeat of the same error changes the key
    // again and shows a fresh toast.
    LaunchedEffect(state.actionError) {
        if (actionErrorMessage != null) {
            Toast.makeText(context, actionErrorMessage, Toast.LENGTH_SHORT).show()
            viewModel.dismissActionError()
        }
    }

    // A non-null value opens the day sheet for that date, and null closes it.
    var selectedDate by remember { mutableStateOf<LocalDate?>(null) }
    // A non-null value opens the create dialog for that date, and null closes it.
    var createDate by remember { mutableStateOf<LocalDate?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.work_schedule_title)) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null, tint = Color.Black) } }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Sums target quantities per day rather than counting jobs. For example, two jobs on
            // the 5th with targets 30 and 20 give the calendar 50 for that day. LocalDate.parse
            // expects ISO yyyy-MM-dd text, so any other scheduledDate format throws during
            // composition.
            val countsByDate = state.jobs
                .groupBy { LocalDate.parse(it.scheduledDate) }
                .mapValues { entry -> entry.value.sumOf { it.targetQuantity } }
            // The calendar shows state.yearMonth, so the visible month changes only after setMonth
            // updates the view model's state.
            MonthCalendar(
                yearMonth = state.yearMonth,
                countsByDate = countsByDate,
                onPrevious = { viewModel.setMonth(state.yearMonth.minusMonths(1)) },
                onNext = { viewModel.setMonth(state.yearMonth.plusMonths(1)) },
                onSelect = { selectedDate = it }
            )
            // The spinner is drawn over the calendar inside the same Box instead of replacing it.
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    // Copying the delegated var to a local val lets the null check smart-cast d for the block
    // below.
    val d = selectedDate
    if (d != null) {
        // Keyed on the date, so factory settings reload each time a different day is opened. This
        // refreshes the qcEnabled value that the sheet uses.
        LaunchedEffect(d) {
            viewModel.refreshFactorySettings()
        }
        // Matches by comparing strings with LocalDate.toString(), which is ISO. This agrees with
        // the parse above only while scheduledDate uses that same format.
        val jobsInDay = state.jobs.filter { it.scheduledDate == d.toString() }
        // onAdd sets the dialog date and clears the sheet date in one step, so the sheet closes as
        // the dialog opens. onDelete only forwards the ids, and the sheet clears its own
        // selection.
        WorkJobsSheet(
            date = d,
            jobs = jobsInDay,
            qcEnabled = state.qcEnabled,
            onDismiss = { selectedDate = null },
            onAdd = { createDate = d; selectedDate = null },
            onDelete = { ids -> viewModel.deleteJobs(ids) }
        )
    }

    // The local val again gives a smart cast on the delegated createDate.
    val c = createDate
    if (c != null) {
        // onCreate clears createDate before calling createJob, so the dialog closes at once and
        // does not wait for the request. The date is sent in ISO text form.
        WorkJobCreateDialog(
            date = c,
            garments = state.garments,
            processes = state.processes,
            actionInFlight = state.actionInFlight,
            onCreate = { garmentId, qty, processIds ->
                createDate = null
                viewModel.createJob(c.toString(), garmentId, qty, processIds)
            },
            onDismiss = { createDate = null }
        )
    }
}

/**
 * Lists one day's jobs with a status filter, per-status count chips and multi-select delete. Each
 * job is paired with its derived status once per recomposition, so the filter, the chips and the
 * badges all use the same value. Counts come from all jobs, not the filtered list, so the chips
 * stay the same when the filter changes. The QcFailed option and chip are hidden only when
 * qcEnabled is false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WorkJobsSheet(
    date: LocalDate,
    jobs: List<WorkJobDto>,
    qcEnabled: Boolean?,
    onDismiss: () -> Unit,
    onAdd: () -> Unit,
    onDelete: (List<String>) -> Unit
) {
    // Holds the sheet's expansion state across recompositions.
    val sheetState = rememberModalBottomSheetState()
    // Ids of the checked cards. The delete button appears only while this set is non-empty.
    var selectedIds by remember { mutableStateOf(setOf<String>()) }
    // null = แสดงทั้งหมด
    var statusFilter by rememberSaveable { mutableStateOf<WorkJobStatus?>(null) }

    // รีเซ็ต filter ทันทีถ้า QC ถูกปิดขณะที่ filter ค้างอยู่กับ QcFailed
    LaunchedEffect(qcEnabled) {
        // The filter resets only on an explicit false, so while settings are still loading (null)
        // a QcFailed filter is kept.
        if (qcEnabled == false && statusFilter == WorkJobStatus.QcFailed) statusFilter = null
    }

    // derive status แล้ว group ไว้ใช้ทั้ง chip summary และ lazy column
    val jobsWithStatus = jobs.map { it to deriveWorkJobStatus(it) }
    // A null filter shows every job. Otherwise only jobs whose derived status equals the filter
    // are shown.
    val filtered = if (statusFilter == null) jobsWithStatus
        else jobsWithStatus.filter { (_, s) -> s == statusFilter }
    // eachCount leaves out statuses with no jobs, which is why each chip below falls back to 0.
    val counts = jobsWithStatus.groupingBy { it.second }.eachCount()
    // This is also true while qcEnabled is null, so QC items show until settings say QC is off.
    val showQcFailedOption = qcEnabled != false

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // The column is capped at 85% of the available height.
        Column(Modifier.fillMaxWidth().padding(16.dp).fillMaxHeight(0.85f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    date.toString(),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f)
                )
                if (selectedIds.isNotEmpty()) {
                    // The selection is cleared right after the ids are handed over, so the sheet
                    // does not wait for the delete to finish.
                    IconButton(onClick = {
                        onDelete(selectedIds.toList())
                        selectedIds = emptySet()
                    }) {
                        Icon(Icons.Default.Delete, contentDescription = "Delete", tint = Color(0xFFE53935))
                    }
                }
                // The parent's onAdd closes this sheet and opens the create dialog for the same
                // date.
                IconButton(onClick = onAdd) {
                    Icon(Icons.Default.Add, contentDescription = "Add")
                }
            }

            Spacer(Modifier.height(8.dp))

            // ── Status filter dropdown ──────────────────────────────
            CompactDropdownField(
                value = statusFilter?.let { stringResource(workJobStatusLabelRes(it)) }
                    ?: stringResource(R.string.status_filter_all),
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(R.string.status_filter_label)
            ) { dismiss ->
                DropdownMenuItem(text = { Text(stringResource(R.string.status_filter_all)) }, onClick = {
                    statusFilter = null
                    dismiss()
                })
                // QcFailed ซ่อนถ้า QC ใน factory ปิด และ config โหลดเสร็จแล้ว (qcEnabled != null)
                buildList {
                    // The options keep a fixed order that matches the chips. QcFailed is added
                    // last, and only when showQcFailedOption is true.
                    add(WorkJobStatus.NotStarted)
                    add(WorkJobStatus.InProgress)
                    add(WorkJobStatus.Completed)
                    if (showQcFailedOption) add(WorkJobStatus.QcFailed)
                }.forEach { s ->
                    DropdownMenuItem(text = { Text(stringResource(workJobStatusLabelRes(s))) }, onClick = {
                        statusFilter = s
                        dismiss()
                    })
                }
            }

            Spacer(Modifier.height(8.dp))

            // ── Status summary chips ────────────────────────────────
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // Each chip reads from the counts of the unfiltered jobs, with 0 for a status that
                // has no jobs.
                StatusCountChip(WorkJobStatus.NotStarted, counts[WorkJobStatus.NotStarted] ?: 0)
                StatusCountChip(WorkJobStatus.InProgress, counts[WorkJobStatus.InProgress] ?: 0)
                StatusCountChip(WorkJobStatus.Completed, counts[WorkJobStatus.Completed] ?: 0)
                // ซ่อน QcFailed chip เมื่อ QC ถูกปิด แทนที่จะโชว์ 0 ค้างไว้
                if (showQcFailedOption) {
                    // The chip is left out entirely instead of showing a stale 0 when QC is off.
                    StatusCountChip(WorkJobStatus.QcFailed, counts[WorkJobStatus.QcFailed] ?: 0)
                }
            }

            Spacer(Modifier.height(8.dp))

            // An empty day and a filter with no matches get different messages. The second case is
            // checked only after jobs is known to be non-empty.
            if (jobs.isEmpty()) {
                Text(stringResource(R.string.work_schedule_no_jobs_today), color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else if (filtered.isEmpty()) {
                // filter อยู่แต่ไม่มี job ที่ตรง status นั้น — ไม่ใช่ empty day จริง
                Text(stringResource(R.string.status_filter_no_results), color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Keying on job id ties each card to its job across filter changes and list
                    // updates. LazyColumn rejects duplicate keys, so ids must be unique within the
                    // day.
                    items(filtered, key = { (j, _) -> j.id }) { (job, status) ->
                        val checked = job.id in selectedIds
                        Card(
                            Modifier.fillMaxWidth().clickable {
                                // checked was read when this item was composed, so clicking
                                // toggles from that value. For example, an unchecked card adds its
                                // id, and a second click removes it.
                                selectedIds = if (checked) selectedIds - job.id else selectedIds + job.id
                            }
                        ) {
                            Row(
                                Modifier.padding(horizontal = 10.dp, vertical = 6.dp).fillMaxWidth(),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Unlike the card click, the checkbox sets membership from the new
                                // value v instead of toggling.
                                Checkbox(
                                    checked = checked,
                                    onCheckedChange = { v ->
                                        selectedIds = if (v) selectedIds + job.id else selectedIds - job.id
                                    },
                                    modifier = Modifier.size(32.dp)
                                )
                                Spacer(Modifier.size(8.dp))
                                Column(Modifier.weight(1f)) {
                                    // ── แถว 1: ภาพ + เสื้อ + รูปแบบ ──────────
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        WorkJobPhoto(job)
                                        Spacer(Modifier.size(8.dp))
                                        Column(Modifier.weight(1f)) {
                                            Text("${job.garmentAlias}  #${job.garmentSize}",
                                                fontWeight = FontWeight.SemiBold)
                                            // Builds a route line from the first line's taskType
                                            // of each group, joined with arrows. mapNotNull skips
                                            // groups with no lines, so groups [x, y], [] and [z]
                                            // give "x → z".
                                            Text(job.batchSnapshot.groups.mapNotNull { it.lines.firstOrNull()?.taskType }.joinToString(" → "),
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                style = MaterialTheme.typography.labelSmall)
                                        }
                                        Spacer(Modifier.size(6.dp))
                                        // The badge reuses the status that was paired with the job
                                        // above, so it always matches the filter and the counts.
                                        StatusBadge(status)
                                    }
                                    Spacer(Modifier.height(2.dp))
                                    // ── แถว 2: เป้าหมาย ────────────────────────
                                    Text(
                                        stringResource(R.string.work_q_target, job.targetQuantity),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                    Spacer(Modifier.height(2.dp))
                                    // ── แถว 3: ยอดส่งงาน ────────────────────────
                                    WorkJobQuantitiesRow(job, qcEnabled)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds a one-line quantity summary. Produced is always shown, and QC passed and discarded are
 * added unless qcEnabled is false. With QC off, only the produced part remains, for example
 * "Produced 10". Otherwise the three parts are joined with spaced middle dots.
 */
@Composable
fun WorkJobQuantitiesRow(job: WorkJobDto, qcEnabled: Boolean?) {
    val parts = mutableListOf<String>()
    parts.add(stringResource(R.string.work_q_produced, job.producedQuantity))
    if (qcEnabled != false) {
        parts.add(stringResource(R.string.work_q_qc_passed, job.qcPassedQuantity))
        parts.add(stringResource(R.string.work_q_discarded, job.discardedQuantity))
    }
    Text(
        text = parts.joinToString("  ·  "),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * A small rounded label with the status text, using the same container and on-container color pair
 * as the count chips.
 */
@Composable
fun StatusBadge(status: WorkJobStatus) {
    Surface(
        shape = RoundedCornerShape(4.dp),
        color = statusContainerColor(status)
    ) {
        Text(
            text = stringResource(workJobStatusLabelRes(status)),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
            color = statusOnContainerColor(status),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Shows "label: count" for one status, using the badge's color pair with a larger corner radius
 * and padding.
 */
@Composable
private fun StatusCountChip(status: WorkJobStatus, count: Int) {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = statusContainerColor(status)
    ) {
        Text(
            text = "${stringResource(workJobStatusLabelRes(status))}: $count",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = statusOnContainerColor(status),
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * The when has no else branch, so it must cover every WorkJobStatus. Adding a status fails
 * compilation until it is mapped here and in statusOnContainerColor.
 */
@Composable
private fun statusContainerColor(status: WorkJobStatus): Color = when (status) {
    WorkJobStatus.NotStarted -> MaterialTheme.colorScheme.surfaceVariant
    WorkJobStatus.InProgress -> MaterialTheme.colorScheme.secondaryContainer
    WorkJobStatus.Completed -> MaterialTheme.colorScheme.primaryContainer
    WorkJobStatus.QcFailed -> MaterialTheme.colorScheme.errorContainer
}

/**
 * Gives the content color that goes with each container above, so text contrast follows the
 * theme's paired roles.
 */
@Composable
private fun statusOnContainerColor(status: WorkJobStatus): Color = when (status) {
    WorkJobStatus.NotStarted -> MaterialTheme.colorScheme.onSurfaceVariant
    WorkJobStatus.InProgress -> MaterialTheme.colorScheme.onSecondaryContainer
    WorkJobStatus.Completed -> MaterialTheme.colorScheme.onPrimaryContainer
    WorkJobStatus.QcFailed -> MaterialTheme.colorScheme.onErrorContainer
}

// ---------------- create dialog ----------------

@Composable
private fun WorkJobCreateDialog(
    date: LocalDate,
    garments: List<GarmentSummaryDto>,
    processes: List<ProcessDto>,
    actionInFlight: Boolean,
    onCreate: (String, Int, List<String>) -> Unit,
    onDismiss: () -> Unit
) {
    // Groups garments into designs by nickname, where each garment in a group is one size. groupBy
    // keeps first-seen order, so the design list follows the order of the garments list. Picking a
    // design and then a size sets garmentId, and creation also needs a positive quantity and at
    // least one process.
    val byNickname = garments.groupBy { it.nickname }
    val nicknames = byNickname.keys.toList()

    // The dialog starts on the first design, or on empty text when there are no garments.
    // garmentId starts null, so a size must be picked before create is enabled.
    var nickname by remember { mutableStateOf(nicknames.firstOrNull().orEmpty()) }
    var garmentId by remember { mutableStateOf<String?>(null) }
    var quantity by remember { mutableStateOf("1") }
    var selectedProcessIds by remember { mutableStateOf(setOf<String>()) }

    // This is an empty list when the nickname matches no group, so the size dropdown has no items.
    val sizesForNick = byNickname[nickname].orEmpty()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.work_schedule_add_job)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(date.toString(), style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(8.dp))
                // Choosing a design clears garmentId, because the previous id belongs to another
                // design's sizes.
                CompactDropdownField(
                    value = nickname,
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(R.string.work_schedule_design)
                ) { dismiss ->
                    nicknames.forEach { n ->
                        DropdownMenuItem(text = { Text(n) }, onClick = {
                            nickname = n; garmentId = null; dismiss()
                        })
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Shows the selected garment's size, or blank when no size is chosen or the id is
                // not in this design.
                CompactDropdownField(
                    value = sizesForNick.find { it.id == garmentId }?.size ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(R.string.work_schedule_size)
                ) { dismiss ->
                    sizesForNick.forEach { g ->
                        DropdownMenuItem(text = { Text("${g.size}  (${g.identifier})") }, onClick = {
                            garmentId = g.id; dismiss()
                        })
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Non-digits are removed on input, so "12a3" becomes "123" and signs or decimals
                // cannot be typed. An empty field, or digits too long for Int, make toIntOrNull
                // return null. That counts as 0 and keeps create disabled.
                OutlinedTextField(
                    value = quantity,
                    onValueChange = { quantity = it.filter(Char::isDigit) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.work_schedule_target_quantity)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.work_schedule_processes), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
                // The hint shows when no processes are loaded, and create stays disabled because
                // no process can be checked.
                if (processes.isEmpty()) {
                    Text(stringResource(R.string.work_schedule_no_processes), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                // Each checkbox adds or removes that process id. Set plus keeps insertion order,
                // so ids end up in the order they were checked.
                processes.forEach { p ->
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = p.id in selectedProcessIds,
                            onCheckedChange = { v ->
                                selectedProcessIds = if (v) selectedProcessIds + p.id else selectedProcessIds - p.id
                            }
                        )
                        Text(stringResource(taskTypeLabelRes(p.taskType)), modifier = Modifier.weight(1f))
                        // Shows how many lines the process has, next to its task-type label.
                        Text("${p.lines.size} lines", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        },
        confirmButton = {
            val canCreate = !actionInFlight && garmentId != null &&
                (quantity.toIntOrNull() ?: 0) > 0 && selectedProcessIds.isNotEmpty()
            TextButton(
                onClick = {
                    val qtyInt = quantity.toIntOrNull() ?: 0
                    val id = garmentId
                    if (id != null && qtyInt > 0 && selectedProcessIds.isNotEmpty()) {
                        // The click handler checks the same conditions as canCreate again, using
                        // the current state values, before passing the parsed Int quantity and the
                        // process ids.
                        onCreate(id, qtyInt, selectedProcessIds.toList())
                    }
                },
                enabled = canCreate,
                shape = appButtonShape
            ) { Text(stringResource(R.string.work_schedule_add_job)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, shape = appButtonShape) { Text(stringResource(android.R.string.cancel)) }
        }
    )
}
