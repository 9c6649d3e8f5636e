/*
 * Presents the signed-in worker's history in three tabs (daily, monthly and summary), backed by a
 * MyHistoryDashboardViewModel. The selected tab drives a LaunchedEffect that loads that tab's data
 * the first time it is shown. Each tab renders through Section with its own loading flag, error
 * and reload action. The daily and monthly views regroup task lists on the client, by item for a
 * day and by completion date for a month, and both use subtotal to sum prices per currency.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.CurrencyAmount
import com.example.dpp_lite_mobile.network.HistoryTaskDto
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.myhistory.DateField
import java.time.LocalDate
import java.time.OffsetDateTime

/** The signed-in worker's own history: a day, a month, and a summary over all time or a range. */
@Composable
fun MyHistoryDashboardScreen(onBack: () -> Unit, model: MyHistoryDashboardViewModel = viewModel()) {
    val state by model.state.collectAsState()
    // Saved across configuration changes, so rotating the device keeps the tab. 0 is daily, 1 is
    // monthly and any other value is the summary, matching the label order below.
    var tab by rememberSaveable { mutableStateOf(0) }
    // Runs again on every tab change but loads only data not yet fetched. For the summary the test
    // is a null detailSummary, so a failed load is tried again each time that tab is reopened.
    LaunchedEffect(tab) {
        when (tab) {
            0 -> if (!state.dailyLoaded) model.loadDaily()
            1 -> if (!state.monthlyLoaded) model.loadMonthly()
            else -> if (state.detailSummary == null) model.loadDetail()
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.mywh_title)) },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                listOf(R.string.wh_tab_daily, R.string.wh_tab_monthly, R.string.wh_tab_summary)
                    .forEachIndexed { i, label -> Tab(selected = tab == i, onClick = { tab = i }, text = { Text(stringResource(label)) }) }
            }
            when (tab) {
                0 -> MyDailyTab(state, model)
                1 -> MyMonthlyTab(state, model)
                else -> Section(state.detailLoading, state.detailError, model::loadDetail, header = {
                    item { RangeChooser(model::setDetailRange) }
                }) {
                    // The summary card appears only once detailSummary is non-null.
                    state.detailSummary?.let { item { OutlinedCard { SummaryBody(it) } } }
                }
            }
        }
    }
}

@Composable
private fun MyDailyTab(state: MyHistoryDashboardUiState, model: MyHistoryDashboardViewModel) {
    // Read once when the tab first composes and then kept, so the row card compares the fetch time
    // against this fixed moment.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // One card per item worked on that day, its tasks under it.
    val groups = state.dailyTasks.groupBy { it.itemId }.values.toList()
    Section(state.dailyLoading, state.dailyError, model::loadDaily, header = {
        item { DateField(stringResource(R.string.mywh_pick_date), state.dailyDate, model::setDailyDate, whOk, whClose) }
    }) {
        // isToday is true only when the picked date equals the device's current date.
        state.dailyRow?.let { row -> item { DailyRowCard(row, state.dailyDate == LocalDate.now(), state.dailyFetchedAt, now.longValue) } }
        item {
            Text(
                stringResource(R.string.wh_daily_tasks_header, state.dailyTaskCount, state.dailyPieceCount),
                style = MaterialTheme.typography.titleSmall,
            )
        }
        if (groups.isEmpty()) item { Text(stringResource(R.string.wh_daily_no_tasks), color = qcMutedText) }
        // Each group comes from groupBy and so holds at least one task. Its key is the itemId of
        // that first task, which is unique per group because the groups are formed by itemId.
        items(groups.size, key = MyDailyTabItemKey({ (it as List<*>).first().let { t -> (t as HistoryTaskDto).itemId } }, groups),
            contentType = MyDailyTabItemContentType({ "group" }, groups)) {
            MyDailyTabItemContent(groups)(this, it)
        }
        // The total row shows only when at least one group exists.
        if (groups.isNotEmpty()) {
            item {
                LabelValue(stringResource(R.string.wh_daily_total), amounts(state.dailyEarnings.map { CurrencyAmount(it.currency, it.totalAmount) }))
            }
        }
    }
}

/** The tasks of one item on one day, with their prices and the item's subtotal. */
@Composable
fun DailyJobGroupCard(tasks: List<HistoryTaskDto>) {
    // first() throws on an empty list, so callers must pass at least one task; the item code and
    // garment come from that task alone.
    val first = tasks.first()
    OutlinedCard {
        Text(first.itemCode, fontWeight = FontWeight.SemiBold)
        Text(listOf(first.garmentAlias, first.garmentSize).filter { it.isNotBlank() }.joinToString(" · "), color = qcMutedText)
        tasks.forEach { LabelValue(it.workName, amounts(listOf(CurrencyAmount(it.currency, it.unitPrice)))) }
        LabelValue(stringResource(R.string.wh_daily_subtotal), amounts(subtotal(tasks)))
    }
}

/**
 * Sums unit prices per currency, in first-seen order; for example, tasks priced 1000 UZS, 500 UZS
 * and 2 USD give [UZS 1500, USD 2].
 */
private fun subtotal(tasks: List<HistoryTaskDto>): List<CurrencyAmount> =
    tasks.groupBy { it.currency }.map { (currency, list) -> CurrencyAmount(currency, list.sumOf { it.unitPrice }) }

/**
 * A completedAt that fails to parse goes under LocalDate.MIN, which sorts last. toLocalDate keeps
 * the timestamp's own offset rather than the device's zone.
 */
@Composable
private fun MyMonthlyTab(state: MyHistoryDashboardUiState, model: MyHistoryDashboardViewModel) {
    // The month's tasks by the day they were completed, latest first.
    val days = state.monthlyTasks
        .groupBy { runCatching { OffsetDateTime.parse(it.completedAt).toLocalDate() }.getOrDefault(LocalDate.MIN) }
        .map { (date, tasks) -> DayRollup(date, tasks) }
        .sortedByDescending { it.date }
    Section(state.monthlyLoading, state.monthlyError, model::loadMonthly, header = {
        item { MonthField(state.monthlyYm, model::setMonthlyYm) }
    }) {
        state.monthlyRow?.let { row -> item { MonthlyRowCard(row) } }
        item { Text(stringResource(R.string.wh_monthly_tasks), style = MaterialTheme.typography.titleSmall) }
        if (days.isEmpty()) item { Text(stringResource(R.string.wh_monthly_no_days), color = qcMutedText) }
        days.forEach { day ->
            item {
                // Shows the day's task count and its number of distinct items, followed by that
                // day's per-currency subtotal; for example, three tasks on two items give 3 and 2.
                LabelValue(
                    day.date.toString(),
                    stringResource(R.string.wh_monthly_day_counts, day.tasks.size, day.tasks.map { it.itemId }.distinct().size) +
                        "  " + amounts(subtotal(day.tasks)),
                )
            }
        }
    }
}
