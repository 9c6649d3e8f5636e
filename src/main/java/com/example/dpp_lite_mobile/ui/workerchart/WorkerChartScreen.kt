/*
 * Lists every worker's pieces, tasks and earnings over a chosen range, reading a
 * WorkerChartViewModel's state and sending date edits, presets, loads and refreshes back to it.
 * The first composition loads only if the model has not loaded yet, so a retained model keeps its
 * chart when the screen comes back. Below the range controls the list shows a spinner, an error
 * with retry, or the chart itself. The chart is the totals, then an empty or no-activity note,
 * then one row per worker. earningsText is shared with the detail screen, so money reads the same
 * on both.
 */
package com.example.dpp_lite_mobile.ui.workerchart

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.WorkerChartDto
import com.example.dpp_lite_mobile.network.WorkerChartEarnings
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.myhistory.DateField
import java.time.LocalDate
import java.util.Locale
import com.example.dpp_lite_mobile.ui.workerchart.ComposableSingletonsWorkerChartScreen as Parts

/**
 * Formats each currency's total with US digit grouping and no decimals, joined by " · ". For
 * example, 12345.6 in UZS and 20 in USD give "12,346 UZS · 20 USD". An empty list gives "", which
 * callers test with ifEmpty.
 */
internal fun earningsText(list: List<WorkerChartEarnings>): String =
    list.joinToString(" · ") { "%,.0f %s".format(Locale.US, it.totalAmount, it.currency) }

/** Every worker's pieces, tasks and earnings over a range; tapping a worker opens [onDetail]. */
@Composable
fun WorkerChartScreen(
    onBack: () -> Unit,
    onDetail: (String, LocalDate, LocalDate) -> Unit,
    modifier: Modifier = Modifier,
    model: WorkerChartViewModel = viewModel(),
) {
    val state by model.state.collectAsState()
    // Keyed on Unit, so it runs once each time the screen enters composition; the loaded check
    // stops a returning screen from fetching again.
    LaunchedEffect(Unit) { if (!state.loaded) model.load() }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.worker_chart_title)) },
                navigationIcon = { IconButton(onClick = onBack, content = Parts.backIcon) },
                actions = { IconButton(onClick = model::refresh, content = Parts.refreshIcon) },
            )
        },
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Date edits go to setFrom and setTo; the Apply button below is what calls
                    // model.load.
                    DateField(stringResource(R.string.worker_chart_from_label), state.from, model::setFrom,
                        Parts.fromDateOkButtonLabel, Parts.fromDateCloseButtonLabel, Modifier.weight(1f))
                    DateField(stringResource(R.string.worker_chart_to_label), state.to, model::setTo,
                        Parts.toDateOkButtonLabel, Parts.toDateCloseButtonLabel, Modifier.weight(1f))
                }
            }
            item {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // mapOf keeps insertion order, so the chips appear as today, week, month and
                    // last 30 days.
                    mapOf(
                        WorkerChartPreset.Today to R.string.worker_chart_preset_today,
                        WorkerChartPreset.ThisWeek to R.string.worker_chart_preset_week,
                        WorkerChartPreset.ThisMonth to R.string.worker_chart_preset_month,
                        WorkerChartPreset.Last30 to R.string.worker_chart_preset_last_30,
                    ).forEach { (preset, label) -> AssistChip(onClick = { model.applyPreset(preset) }, label = { Text(stringResource(label)) }) }
                    // Apply calls load with whatever range the state holds at that moment.
                    Button(onClick = model::load, content = Parts.applyButtonLabel)
                }
            }
            val error = state.error
            when {
                // Tested in order: loading first, then error, then loaded. When none of them is
                // true, nothing shows below the controls.
                state.isLoading -> item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
                error != null -> item {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(chartErrorText(error)), color = MaterialTheme.colorScheme.error)
                        // Retry calls load rather than refresh, so it fetches the range currently
                        // held in state.
                        TextButton(onClick = model::load, content = Parts.retryButtonLabel)
                    }
                }
                state.loaded -> {
                    item {
                        val t = state.totals
                        Column {
                            // Fills the resource with activeWorkerCount first and workerCount
                            // second; for example, 3 and 10 when three of ten workers have
                            // activity.
                            Text(stringResource(R.string.worker_chart_totals_active_workers, t.activeWorkerCount, t.workerCount))
                            Text(stringResource(R.string.worker_chart_totals_pieces_label) + "  ${t.totalPieceCount}")
                            Text(stringResource(R.string.worker_chart_totals_tasks_label) + "  ${t.totalTaskCount}")
                            // When totalEarnings is empty, earningsText returns "" and the
                            // no-earnings text takes its place.
                            Text(stringResource(R.string.worker_chart_totals_earnings_label) + "  " +
                                earningsText(t.totalEarnings).ifEmpty { stringResource(R.string.worker_chart_no_earnings) }, fontWeight = FontWeight.SemiBold)
                        }
                    }
                    // With no workers at all, one message shows. With workers but a zero task
                    // total, the no-activity note shows instead. The worker rows still follow in
                    // both cases.
                    if (state.workers.isEmpty()) item { Text(stringResource(R.string.worker_chart_no_workers), color = qcMutedText) }
                    else if (state.totals.totalTaskCount == 0) item(content = Parts.noActivityText)
                    // Each row opens the detail with the chart's from and to, so the detail screen
                    // covers the same range.
                    workerListItems(state.workers) { id -> onDetail(id, state.from, state.to) }
                }
            }
        }
    }
}

/**
 * Exhaustive over WorkerChartErrorKind; unlike the detail screen, it has no not-found kind.
 */
private fun chartErrorText(error: WorkerChartErrorKind): Int = when (error) {
    WorkerChartErrorKind.Unauthorized -> R.string.worker_chart_error_session_expired
    WorkerChartErrorKind.Forbidden -> R.string.worker_chart_error_forbidden
    WorkerChartErrorKind.InvalidRange -> R.string.worker_chart_error_invalid_range
    WorkerChartErrorKind.Network -> R.string.worker_chart_error_network
    WorkerChartErrorKind.Unknown -> R.string.worker_chart_error_unknown
}

/** One worker's line of the chart; a worker with nothing done in the range shows as inactive. */
@Composable
fun WorkerRow(worker: WorkerChartDto, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${worker.name}  ${worker.userCode}", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            // A worker with zero tasks gets the inactive label and no stats line. With one or more
            // tasks the label is left out, and the line below shows pieces, tasks and earnings.
            if (worker.taskCount == 0) Text(stringResource(R.string.worker_chart_inactive_label), color = qcMutedText)
        }
        if (worker.taskCount > 0) {
            Text(
                stringResource(R.string.worker_chart_pieces_short, worker.pieceCount) + " · " +
                    stringResource(R.string.worker_chart_tasks_short, worker.taskCount) + " · " + earningsText(worker.earnings),
                color = qcMutedText,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
