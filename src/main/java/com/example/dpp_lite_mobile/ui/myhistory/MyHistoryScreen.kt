/*
 * Shows the user's completed tasks and per-currency earnings for a chosen date range, all taken
 * from MyHistoryViewModel's state. The screen reads the range, loading flag, error, loaded flag,
 * counts, earnings and tasks from that state, and sends range edits, presets, load and refresh
 * back as calls on the model. Tapping a task stores an id in saveable state, and that id swaps the
 * whole screen for ItemHistoryScreen until its back action clears it. errorText turns an error
 * kind into a string resource, and EarningsCard and TaskRow each draw one earnings entry or one
 * task.
 */
package com.example.dpp_lite_mobile.ui.myhistory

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
import androidx.compose.material3.Card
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.EarningsDto
import com.example.dpp_lite_mobile.network.HistoryTaskDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.isoToDateTime
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.itemhistory.ItemHistoryScreen
import java.util.Locale
import com.example.dpp_lite_mobile.ui.myhistory.ComposableSingletonsMyHistoryScreen as Parts

/** My completed tasks and earnings over a range; a task opens its item's history. */
@Composable
fun MyHistoryScreen(onBack: () -> Unit, modifier: Modifier = Modifier, model: MyHistoryViewModel = viewModel()) {
    // Collecting the flow as state makes each new state value recompose the screen.
    val state by model.state.collectAsState()
    // rememberSaveable keeps the opened id across configuration changes; null means the history
    // list itself is shown.
    var historyItemId by rememberSaveable { mutableStateOf<String?>(null) }
    // Runs once when the screen enters composition; the loaded check skips the fetch when the view
    // model, which outlives configuration changes, already holds results.
    LaunchedEffect(Unit) { if (!state.loaded) model.load() }
    // While an item is open the list is not composed at all, but the effect above stays in
    // composition, so coming back does not start another load.
    historyItemId?.let { id ->
        ItemHistoryScreen(itemId = id, onBack = { historyItemId = null }, modifier = modifier)
        return
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.my_history_title)) },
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
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The two fields split the row equally through weight, and each hands the
                    // picked day straight to the model's setter.
                    DateField(stringResource(R.string.my_history_from_label), state.from, model::setFrom, Parts.okText, Parts.closeText, Modifier.weight(1f))
                    DateField(stringResource(R.string.my_history_to_label), state.to, model::setTo, Parts.dateOkTextButton, Parts.calendarCloseTextButton, Modifier.weight(1f))
                }
            }
            item {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // mapOf keeps insertion order, so the chips appear in the order listed, and
                    // each chip passes its preset to applyPreset.
                    mapOf(
                        MyHistoryPreset.Today to R.string.my_history_preset_today,
                        MyHistoryPreset.ThisWeek to R.string.my_history_preset_week,
                        MyHistoryPreset.ThisMonth to R.string.my_history_preset_month,
                        MyHistoryPreset.Last30 to R.string.my_history_preset_last_30,
                    ).forEach { (preset, label) -> AssistChip(onClick = { model.applyPreset(preset) }, label = { Text(stringResource(label)) }) }
                    // Apply fetches with whatever range the state holds at that moment.
                    Button(onClick = model::load, content = Parts.applyText)
                }
            }
            when {
                // Branch order matters. A running load hides any earlier error or results, and an
                // error hides results. If none of the three conditions holds, nothing appears
                // below the controls.
                state.isLoading -> item {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator()
                            Text(stringResource(R.string.my_history_loading), color = qcMutedText)
                        }
                    }
                }
                error != null -> item {
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stringResource(errorText(error)), color = MaterialTheme.colorScheme.error)
                        // Retry calls the same load as Apply, so it reuses the current range.
                        TextButton(onClick = model::load, content = Parts.retryText)
                    }
                }
                state.loaded -> {
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                            Column {
                                Text(stringResource(R.string.my_history_summary_tasks_label), color = qcMutedText)
                                Text(state.completedTaskCount.toString(), style = MaterialTheme.typography.headlineSmall)
                            }
                            Column {
                                Text(stringResource(R.string.my_history_summary_pieces_label), color = qcMutedText)
                                Text(state.completedPieceCount.toString(), style = MaterialTheme.typography.headlineSmall)
                            }
                        }
                    }
                    // With no tasks, the earnings header and rows are skipped too, even if the
                    // state carries earnings.
                    if (state.tasks.isEmpty()) {
                        item {
                            Column {
                                Text(stringResource(R.string.my_history_empty_title), fontWeight = FontWeight.SemiBold)
                                Text(stringResource(R.string.my_history_empty_subtitle), color = qcMutedText)
                            }
                        }
                    } else {
                        val earnings: List<Any> = state.earnings
                        item(content = Parts.earningsLabel)
                        // Keys must be unique within a LazyColumn, so this relies on each currency
                        // appearing at most once in the earnings list.
                        items(earnings.size, key = { i -> (earnings[i] as EarningsDto).currency },
                            contentType = EarningsRowContentTypeAdapter(EarningsRowKeyDefault, earnings)) {
                            EarningsRowItemContent(earnings).invoke(this, it)
                        }
                        val tasks: List<Any> = state.tasks
                        // Task ids key the rows, so Compose keeps each row's state with its task
                        // when the list changes; a repeated id would break the same uniqueness
                        // rule.
                        items(tasks.size, key = { i -> (tasks[i] as HistoryTaskDto).id },
                            contentType = HistoryListContentTypeAdapter(HistoryListKeyDefault, tasks)) {
                            // The id this callback receives becomes historyItemId, which replaces
                            // the list with that item's history on the next composition.
                            HistoryListItemContent(tasks) { id -> historyItemId = id }.invoke(this, it)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The when has no else branch, so adding a MyHistoryErrorKind value will not compile until it is
 * mapped here.
 */
private fun errorText(error: MyHistoryErrorKind): Int = when (error) {
    MyHistoryErrorKind.Unauthorized -> R.string.my_history_error_session_expired
    MyHistoryErrorKind.InvalidRange -> R.string.my_history_error_invalid_range
    MyHistoryErrorKind.Network -> R.string.my_history_error_network
    MyHistoryErrorKind.Unknown -> R.string.my_history_error_unknown
}

/** The earnings in one currency and the number of tasks they come from. */
@Composable
fun EarningsCard(dto: EarningsDto) {
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Locale.US fixes the grouping comma whatever the device locale, and .0f rounds half
            // up to whole units: 1234567.5 with currency X gives "1,234,568 X".
            Text("%,.0f %s".format(Locale.US, dto.totalAmount, dto.currency), Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            // The task count is passed as the resource's format argument, next to the amount,
            // which takes the remaining width through weight.
            Text(stringResource(R.string.my_history_earnings_tasks_count, dto.taskCount), color = qcMutedText)
        }
    }
}

/** A completed task: its work, item, price and completion time; tapping it calls [onClick]. */
@Composable
fun TaskRow(dto: HistoryTaskDto, onClick: () -> Unit) {
    // Padding comes after clickable in the chain, so the padded area is part of the tap target.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp)) {
        Row {
            Text(dto.workName, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            // The unit price uses the same US-locale whole-unit format as the earnings card.
            Text("%,.0f %s".format(Locale.US, dto.unitPrice, dto.currency))
        }
        // Blank parts are dropped before joining, so the parts A, blank and M give "A · M" with no
        // stray separator.
        Text(listOf(dto.itemCode, dto.garmentAlias, dto.garmentSize).filter { it.isNotBlank() }.joinToString(" · "), color = qcMutedText)
        Text(stringResource(R.string.my_history_completed_at, isoToDateTime(dto.completedAt)), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
    }
}
