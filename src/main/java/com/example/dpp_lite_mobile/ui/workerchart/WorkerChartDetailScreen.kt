/*
 * Shows one worker's work over a fixed date range, driven by a WorkerChartDetailViewModel whose
 * state flow the screen collects. WorkerChartDetailScreen asks the model to load whenever the
 * worker or the range changes. It then lays out a header line followed by one of three things: a
 * spinner, an error with back and retry buttons, or the totals and one entry per item group.
 * detailErrorText turns error kinds into string resources, and statusColor turns item status
 * strings into colours and a label.
 */
package com.example.dpp_lite_mobile.ui.workerchart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.WorkerChartEarnings
import com.example.dpp_lite_mobile.network.WorkerChartItemGroupDto
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import java.time.LocalDate
import java.util.Locale
import com.example.dpp_lite_mobile.ui.workerchart.ComposableSingletonsWorkerChartDetailScreen as Parts

/** One worker's items over the chart's range: each item's tasks and subtotal, and the totals. */
@Composable
fun WorkerChartDetailScreen(
    workerId: String,
    from: LocalDate,
    to: LocalDate,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: WorkerChartDetailViewModel = viewModel(),
) {
    val state by model.state.collectAsState()
    // Keyed on workerId, from and to, so the load runs on first composition and again whenever any
    // of the three changes; the refresh button calls model.refresh instead of changing a key.
    LaunchedEffect(workerId, from, to) { model.load(workerId, from, to) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(state.worker.name.ifEmpty { stringResource(R.string.worker_chart_detail_title) }) },
                navigationIcon = { IconButton(onClick = onBack, content = Parts.backIcon) },
                actions = { IconButton(onClick = model::refresh, content = Parts.refreshIcon) },
            )
        },
    ) { padding ->
        val error = state.error
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Rendered in every state, loading and error included, so the range and the worker's
            // code and phone stay visible.
            item { Text("$from – $to  ·  ${state.worker.userCode}  ${state.worker.phoneNumber}", color = qcMutedText) }
            when {
                // The branches are tested in order: loading wins over a stale error, and an error
                // hides both the totals and the items.
                state.isLoading -> item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
                error != null -> item {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(detailErrorText(error)), color = MaterialTheme.colorScheme.error)
                        Row {
                            TextButton(onClick = onBack, content = Parts.backButtonLabel)
                            TextButton(onClick = model::refresh, content = Parts.retryButtonLabel)
                        }
                    }
                }
                else -> {
                    // Totals show whenever the state is neither loading nor in error, even before
                    // the first load has set loaded; in that case they show whatever the initial
                    // state holds.
                    item {
                        val t = state.totals
                        Text(
                            stringResource(R.string.worker_chart_pieces_short, t.pieceCount) + " · " +
                                stringResource(R.string.worker_chart_tasks_short, t.taskCount) + " · " + earningsText(t.earnings),
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    // Requires loaded so that the empty message does not appear before any data
                    // has arrived.
                    if (state.items.isEmpty() && state.loaded) item(content = Parts.noItemsText)
                    // Rows are keyed by each group's itemId, so itemIds must be unique within
                    // state.items, because Compose lazy lists reject duplicate keys.
                    items(state.items.size, key = { i -> (state.items[i] as WorkerChartItemGroupDto).itemId },
                        contentType = DetailBodyItemContentType(DetailBodyNullContentType, state.items)) {
                        DetailBodyItemContent(state.items).invoke(this, it)
                    }
                }
            }
        }
    }
}

/**
 * The when is exhaustive over WorkerChartDetailErrorKind, so adding a kind fails compilation here
 * until it gets a message. Its messages share resources with the list screen's errors.
 */
private fun detailErrorText(error: WorkerChartDetailErrorKind): Int = when (error) {
    WorkerChartDetailErrorKind.Unauthorized -> R.string.worker_chart_error_session_expired
    WorkerChartDetailErrorKind.Forbidden -> R.string.worker_chart_error_forbidden
    WorkerChartDetailErrorKind.NotFound -> R.string.worker_chart_error_not_found
    WorkerChartDetailErrorKind.InvalidRange -> R.string.worker_chart_error_invalid_range
    WorkerChartDetailErrorKind.Network -> R.string.worker_chart_error_network
    WorkerChartDetailErrorKind.Unknown -> R.string.worker_chart_error_unknown
}

/**
 * Matches the exact status strings only; any other value, an empty one included, falls back to the
 * pending colours and label.
 */
private fun statusColor(status: String): StatusColor = when (status) {
    "completed" -> StatusColor(Color(0xFFE6F4EA), Color(0xFF1E7B34), R.string.item_status_completed)
    "inProgress" -> StatusColor(Color(0xFFE3F0FF), Color(0xFF1558B0), R.string.item_status_in_progress)
    "qcFailed" -> StatusColor(Color(0xFFFDE7EA), Color(0xFFC62828), R.string.item_status_qc_failed)
    else -> StatusColor(Color(0xFFF1F3F5), Color(0xFF4B5563), R.string.item_status_pending)
}

/** An item the worker worked on: its status, scheduled day, the worker's tasks and their subtotal. */
@Composable
fun ItemGroupCard(group: WorkerChartItemGroupDto) {
    val status = statusColor(group.itemStatus)
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(group.itemCode, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                Surface(color = status.container, shape = MaterialTheme.shapes.small) {
                    Text(stringResource(status.labelRes), color = status.content, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
                }
            }
            // Alias and size are joined with " · " after blank ones are dropped, so a missing size
            // shows just the alias and two blanks give an empty line.
            Text(listOf(group.garmentAlias, group.garmentSize).filter { it.isNotBlank() }.joinToString(" · "), color = qcMutedText)
            // A blank scheduledDate hides the line rather than printing an empty date.
            if (group.scheduledDate.isNotBlank()) {
                Text(stringResource(R.string.worker_chart_detail_scheduled, group.scheduledDate), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
            }
            group.tasks.forEach { task ->
                Row {
                    Text(task.workName, Modifier.weight(1f))
                    // Each task's unit price is wrapped as a one-entry earnings list so that
                    // earningsText formats it exactly like the totals; for example, a price of
                    // 1500 shows as "1,500" followed by the task's currency.
                    Text(earningsText(listOf(WorkerChartEarnings(task.currency, task.unitPrice))))
                }
            }
            // The subtotal is taken from the group as received; it is not recomputed from the
            // tasks listed above.
            Text(
                stringResource(R.string.worker_chart_detail_subtotal, earningsText(group.subtotal)),
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}
