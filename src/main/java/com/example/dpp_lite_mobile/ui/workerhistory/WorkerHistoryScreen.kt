/*
 * Shows the worker history dashboard. Its tabs hold an overview, daily rows, monthly rows and a
 * searchable worker list, and a worker's detail pane with a range choice replaces the tabs. The
 * screen reads one state flow from WorkerHistoryViewModel. Each tab change starts that tab's load,
 * and filter and date controls call the view model setters, which feed back through the same
 * state. Section wraps every tab's list with a shared header, spinner, error-and-retry and content
 * order. An open detail worker takes over the whole body until closeDetail clears it.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.DailyAccountRow
import com.example.dpp_lite_mobile.network.MonthlyAccountRow
import com.example.dpp_lite_mobile.network.WorkerHistoryOverview
import com.example.dpp_lite_mobile.network.WorkerHistoryRow
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.myhistory.DateField
import java.time.LocalDate
import java.time.YearMonth
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * The worker history dashboard: overview, daily and monthly rows by role, and each worker's
 * summary. [WorkerHistoryActivity.Mode.EmployeeSummary] shows the worker list alone.
 */
@Composable
fun WorkerHistoryScreen(mode: WorkerHistoryActivity.Mode, onBack: () -> Unit, model: WorkerHistoryViewModel = viewModel()) {
    // Every field the screen reads comes from this one snapshot of the view model state.
    val state by model.state.collectAsState()
    val employeeOnly = mode == WorkerHistoryActivity.Mode.EmployeeSummary
    // The tab survives configuration changes. Employee-summary mode starts on the details tab (3)
    // and never shows the tab row.
    var tab by rememberSaveable { mutableStateOf(if (employeeOnly) 3 else 0) }
    // Runs on first composition and again on each tab change. The overview is fetched only when
    // none is held, while daily, monthly and worker data reload on every visit to their tab.
    LaunchedEffect(tab) {
        when (tab) {
            0 -> if (state.overview == null) model.loadOverview()
            1 -> model.loadDaily()
            2 -> model.loadMonthly()
            else -> model.loadWorkers()
        }
    }
    // A non-null detail worker means the detail pane is open; its name then replaces the title.
    val worker = state.detailWorker
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(worker?.name ?: stringResource(if (employeeOnly) R.string.wh_employee_title else R.string.wh_title)) },
                navigationIcon = {
                    IconButton(onClick = if (worker != null) model::closeDetail else onBack) { Text("←") }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            if (worker != null) {
                // The pane loads a range through loadDetail and closes through closeDetail, the
                // same call as the top-bar back.
                DetailPane(state, onView = model::loadDetail, onClose = model::closeDetail)
                // Returning early keeps the tabs from drawing under the detail pane.
                return@Column
            }
            if (!employeeOnly) {
                TabRow(selectedTabIndex = tab) {
                    // Label order fixes the tab indexes: 0 overview, 1 daily, 2 monthly, 3
                    // details, matching the loads above and the `when` below.
                    listOf(R.string.wh_tab_summary, R.string.wh_tab_daily, R.string.wh_tab_monthly, R.string.wh_tab_details)
                        .forEachIndexed { i, label -> Tab(selected = tab == i, onClick = { tab = i }, text = { Text(stringResource(label)) }) }
                }
            }
            // The else branch serves index 3, which is the only tab in employee-summary mode.
            when (tab) {
                0 -> Section(state.overviewLoading, state.overviewError, model::loadOverview) {
                    // While the overview is null and neither loading nor failed, the list stays
                    // empty.
                    state.overview?.let { item { Overview(it) } }
                }
                1 -> DailyTab(state, model)
                2 -> MonthlyTab(state, model)
                else -> DetailsTab(state, model)
            }
        }
    }
}

/** A list with its loading spinner, its error and retry, and [content] once loaded. */
@Composable
internal fun Section(loading: Boolean, error: WhError?, retry: () -> Unit, header: LazyListScope.() -> Unit = {}, content: LazyListScope.() -> Unit) {
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The header is drawn before the state branch, so filters stay usable while loading or
        // after an error.
        header()
        // Loading wins over an error, and content is drawn only when neither applies.
        when {
            loading -> item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
            error != null -> item {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(whErrorText(error)), color = MaterialTheme.colorScheme.error)
                    // Retry calls the same loader the tab used.
                    TextButton(onClick = retry) { Text(stringResource(R.string.wh_retry)) }
                }
            }
            else -> content()
        }
    }
}

/**
 * Shared button labels for the date pickers of the daily tab and the range chooser.
 */
internal val whOk: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.my_items_date_picker_ok)) }
internal val whClose: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.wh_close)) }

@Composable
private fun Overview(o: WorkerHistoryOverview) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedCard {
            Text(stringResource(R.string.wh_sec_accounts), style = MaterialTheme.typography.titleSmall)
            LabelValue(stringResource(R.string.wh_m_total_accounts), o.accounts.total.toString())
            // Pairs each role key with its count and labels it through roleLabel.
            listOf("worker" to o.accounts.worker, "supervisor" to o.accounts.supervisor, "manager" to o.accounts.manager,
                "generalManager" to o.accounts.generalManager, "admin" to o.accounts.admin)
                .forEach { (role, n) -> LabelValue(stringResource(roleLabel(role)), n.toString()) }
        }
        OutlinedCard {
            Text(stringResource(R.string.wh_sec_jobs), style = MaterialTheme.typography.titleSmall)
            LabelValue(stringResource(R.string.wh_m_completed_jobs), o.completedParentJobs.toString())
            LabelValue(stringResource(R.string.wh_m_completed_items), o.completedChildItems.toString())
            LabelValue(stringResource(R.string.wh_m_completed_tasks), o.completedTasks.toString())
            LabelValue(stringResource(R.string.wh_m_ever_delayed), o.everDelayedParentJobs.toString())
        }
        OutlinedCard {
            Text(stringResource(R.string.wh_sec_quality), style = MaterialTheme.typography.titleSmall)
            LabelValue(stringResource(R.string.wh_m_ever_qcfailed), o.everQcFailedParentJobs.toString())
            Text(stringResource(R.string.wh_m_top_qc_failed), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
            o.topQcFailedTasks.forEach { LabelValue(it.workName, it.failCount.toString()) }
        }
        OutlinedCard {
            Text(stringResource(R.string.wh_sec_hours), style = MaterialTheme.typography.titleSmall)
            LabelValue(stringResource(R.string.wh_m_avg_tasks_active_day), "%.1f".format(Locale.US, o.avgTasksPerWorkerPerActiveDay))
            // A null average shows a dash.
            LabelValue(stringResource(R.string.wh_m_avg_clock_in), o.avgClockInHhmm ?: "—")
            LabelValue(stringResource(R.string.wh_m_avg_clock_out), o.avgClockOutHhmm ?: "—")
            LabelValue(stringResource(R.string.wh_m_total_pause), hours(o.totalPauseSeconds))
            LabelValue(stringResource(R.string.wh_m_avg_overtime), hours(o.avgOvertimeSeconds))
        }
        OutlinedCard {
            Text(stringResource(R.string.wh_sec_wages), style = MaterialTheme.typography.titleSmall)
            // Each payment type is labelled by its currency and shows its total with grouped
            // digits and no decimals.
            o.wagesByPaymentType.forEach { LabelValue(it.currency, "%,.0f".format(Locale.US, it.total)) }
            Text(stringResource(R.string.wh_payroll_moved_note), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun DailyTab(state: WorkerHistoryUiState, model: WorkerHistoryViewModel) {
    // Compares against the device's current date.
    val isToday = state.dailyDate == LocalDate.now()
    // Ticks each minute on today, so a working account's time runs on.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on isToday, so moving to another date cancels the loop, and the effect restarts when
    // the date becomes today again.
    LaunchedEffect(isToday) {
        while (isToday) { delay(60_000); now.longValue = System.currentTimeMillis() }
    }
    // The local list is read by the key lambda and item content.
    val rows: List<DailyAccountRow> = state.dailyRows
    Section(state.dailyLoading, state.dailyError, model::loadDaily, header = {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // A chosen date goes to setDailyDate, which should lead the state to new rows.
                DateField("", state.dailyDate, model::setDailyDate, whOk, whClose, Modifier.weight(1f))
                RoleField(state.dailyRole, model::setDailyRole, Modifier.weight(1f))
            }
        }
    }) {
        // The empty note is added as its own item; with zero rows, `items` then adds nothing.
        if (rows.isEmpty()) item { Text(stringResource(R.string.wh_empty), color = qcMutedText) }
        // Items are keyed by account id so each row keeps its place when the list changes.
        // LazyColumn rejects two items with the same key, so ids must be unique in the list.
        items(rows.size, key = { i -> (rows[i] as DailyAccountRow).id }, contentType = DailyTabItemContentType(DailyTabDefaultKey, rows)) {
            DailyTabItemContent(rows, isToday, state, now)(this, it)
        }
    }
}

/** Month steps back and forth, as the month strings of the calendar have them. */
@Composable
internal fun MonthField(ym: YearMonth, onYm: (YearMonth) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = { onYm(ym.minusMonths(1)) }) { Text(stringResource(R.string.calendar_month_prev)) }
        Text(ym.toString(), style = MaterialTheme.typography.titleMedium)
        TextButton(onClick = { onYm(ym.plusMonths(1)) }) { Text(stringResource(R.string.calendar_month_next)) }
    }
}

@Composable
private fun MonthlyTab(state: WorkerHistoryUiState, model: WorkerHistoryViewModel) {
    // The local list is read by the key and content-type providers and by the item content.
    val rows: List<MonthlyAccountRow> = state.monthlyRows
    Section(state.monthlyLoading, state.monthlyError, model::loadMonthly, header = {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                MonthField(state.monthlyYm, model::setMonthlyYm, Modifier.weight(1f))
                RoleField(state.monthlyRole, model::setMonthlyRole, Modifier.weight(1f))
            }
        }
    }) {
        // The empty note stands alone, since zero rows add no items.
        if (rows.isEmpty()) item { Text(stringResource(R.string.wh_empty), color = qcMutedText) }
        items(rows.size, key = MonthlyRowKey({ (it as MonthlyAccountRow).id }, rows), contentType = MonthlyRowContentType(MonthlyRowNullKey, rows)) {
            MonthlyRowItemContent(rows).invoke(this, it)
        }
    }
}

@Composable
private fun DetailsTab(state: WorkerHistoryUiState, model: WorkerHistoryViewModel) {
    // The search text survives configuration changes and filters only locally; no reload happens
    // while typing.
    var query by rememberSaveable { mutableStateOf("") }
    // A worker is shown when its role equals the chosen one and, for a non-blank query, the
    // trimmed query appears without regard to case in the name, phone or five-digit number. For
    // example, "42" matches number 42 through "00042".
    val shown = state.workers.filter { w ->
        w.role == state.detailsRole &&
            (query.isBlank() || listOf(w.name, w.phoneNumber, "%05d".format(w.employeeNumber)).any { it.contains(query.trim(), ignoreCase = true) })
    }
    // Retry reloads the full worker list, and filtering then reapplies.
    Section(state.workersLoading, state.workersError, model::loadWorkers, header = {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(query, { query = it }, Modifier.weight(1f), label = { Text(stringResource(R.string.wh_search)) }, singleLine = true)
                RoleField(state.detailsRole, model::setDetailsRole, Modifier.weight(1f))
            }
        }
    }) {
        if (shown.isEmpty()) item { Text(stringResource(R.string.wh_empty), color = qcMutedText) }
        // Keyed by worker id over the filtered list, so rows keep their identity as the query
        // narrows.
        items(shown.size, key = { i -> (shown[i] as WorkerHistoryRow).id }, contentType = DetailsTabItemContentType(DetailsTabDefaultKey, shown)) {
            DetailsRowItemContent(shown, model).invoke(this, it)
        }
    }
}

/** Whole history or a range of days, then [onView] with the mode and the range's bounds. */
@Composable
internal fun RangeChooser(onView: (mode: String, from: LocalDate?, to: LocalDate?) -> Unit) {
    // The custom flag is saveable, but the two dates use plain remember and reset to the month's
    // first day and today when recreated.
    var custom by rememberSaveable { mutableStateOf(false) }
    var from by remember { mutableStateOf(LocalDate.now().withDayOfMonth(1)) }
    var to by remember { mutableStateOf(LocalDate.now()) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Choosing "all" reports at once with null bounds, while the custom chip only reveals
            // the date pickers.
            FilterChip(!custom, { custom = false; onView("all", null, null) }, { Text(stringResource(R.string.mywh_range_all)) })
            FilterChip(custom, { custom = true }, { Text(stringResource(R.string.mywh_range_custom)) })
        }
        if (custom) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                DateField(stringResource(R.string.mywh_from), from, { from = it }, whOk, whClose, Modifier.weight(1f))
                DateField(stringResource(R.string.mywh_to), to, { to = it }, whOk, whClose, Modifier.weight(1f))
            }
            // The chosen bounds are sent only when View is pressed.
            TextButton(onClick = { onView("range", from, to) }) { Text(stringResource(R.string.mywh_view)) }
        }
    }
}

@Composable
private fun DetailPane(state: WorkerHistoryUiState, onView: (String, String?, String?) -> Unit, onClose: () -> Unit) {
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Dates become ISO strings through LocalDate.toString, and the nulls of the "all" mode
        // pass through unchanged.
        RangeChooser { mode, from, to -> onView(mode, from?.toString(), to?.toString()) }
        when {
            // Loading wins over an error; with no summary and neither state, only the chooser and
            // Close show.
            state.detailLoading -> CircularProgressIndicator()
            state.detailError != null -> Text(stringResource(whErrorText(state.detailError)), color = MaterialTheme.colorScheme.error)
            else -> state.detailSummary?.let { OutlinedCard { SummaryBody(it) } }
        }
        // Close does the same as the top-bar back while the pane is open.
        TextButton(onClick = onClose) { Text(stringResource(R.string.wh_close)) }
    }
}
