/*
 * Shows the user's work items for one day under a summary card, and lets them tick their own
 * tasks, complete all of theirs on an item, or drop them. MyItemsScreen collects two view models:
 * MyItemsViewModel supplies the day, items, error, in-flight id sets and one-shot events, and
 * MyWorkSummaryViewModel supplies the counts that SummaryCard draws. The item rows get the items
 * list, the model, the saveable history id and the raw state holder. MyItemCard draws one item and
 * puts a confirmation dialog in front of its complete-all and drop callbacks. statusColor and
 * eventText map status strings and event kinds to colours and string resources.
 */
package com.example.dpp_lite_mobile.ui.myitems

import android.widget.Toast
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.network.MyItemDto
import com.example.dpp_lite_mobile.ui.common.qcFailText
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.itemhistory.ItemHistoryScreen
import com.example.dpp_lite_mobile.ui.myhistory.DateField
import java.time.LocalDate
import com.example.dpp_lite_mobile.ui.myitems.ComposableSingletons.MyItemsScreenKt as Parts

/**
 * Any status other than the three named ones, including an empty or unexpected string, gets the
 * pending label and neutral colours.
 */
private fun statusColor(status: String): StatusColor = when (status) {
    "completed" -> StatusColor(Color(0xFFE6F4EA), Color(0xFF1E7B34), R.string.item_status_completed)
    "inProgress" -> StatusColor(Color(0xFFE3F0FF), Color(0xFF1558B0), R.string.item_status_in_progress)
    "qcFailed" -> StatusColor(Color(0xFFFDE7EA), Color(0xFFC62828), R.string.item_status_qc_failed)
    else -> StatusColor(Color(0xFFF1F3F5), Color(0xFF4B5563), R.string.item_status_pending)
}

/**
 * Error and success events share this one mapping; the when has no else, so a new MyItemsEvent
 * must be mapped here before the code compiles.
 */
private fun eventText(event: MyItemsEvent): Int = when (event) {
    MyItemsEvent.NotOwner -> R.string.my_items_error_not_owner
    MyItemsEvent.NotFound -> R.string.my_items_error_not_found
    MyItemsEvent.InvalidTransition -> R.string.my_items_error_invalid_transition
    MyItemsEvent.ActionFailed -> R.string.my_items_error_action_failed
    MyItemsEvent.DropSuccess -> R.string.my_items_drop_success
    MyItemsEvent.DropNotFound -> R.string.my_items_drop_error_not_found
    MyItemsEvent.DropInvalidTransition -> R.string.my_items_drop_error_invalid_transition
    MyItemsEvent.DropFailed -> R.string.my_items_drop_error_failed
    MyItemsEvent.ReReviewTriggered -> R.string.my_items_rereview_toast
}

/**
 * My work items of a day: each item's progress and my tasks on it, which I tick, complete all at
 * once or drop; an item's history opens in place. Today's summary heads the list.
 */
@Composable
fun MyItemsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: MyItemsViewModel = viewModel(),
    summaryModel: MyWorkSummaryViewModel = viewModel(),
) {
    // The State object is kept along with its delegated value, so it can be passed to the item
    // rows as a State instead of a value read here.
    val stateHolder = model.state.collectAsState()
    val state by stateHolder
    val summary by summaryModel.state.collectAsState()
    val context = LocalContext.current
    // Saveable so an opened history survives configuration changes; null shows the list.
    val historyItemId: MutableState<String?> = rememberSaveable { mutableStateOf(null) }
    // A null date means no day has been loaded yet, so only then does entry call refresh with no
    // argument; otherwise the view model's current day is kept.
    LaunchedEffect(Unit) {
        if (state.date == null) model.refresh()
    }
    // Keyed on the event, so each new event shows one short toast and is then consumed; if
    // consumeEvent sets it back to null, the rerun this causes returns at once.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        Toast.makeText(context, eventText(event), Toast.LENGTH_SHORT).show()
        model.consumeEvent()
    }
    // The summary loads on entry, and again once an action's reply ends its in-flight mark (the
    // reply that also sets any event), so it counts what the action changed.
    val busy = state.inFlightTaskIds.isNotEmpty() || state.inFlightItemIds.isNotEmpty() || state.inFlightDropIds.isNotEmpty()
    // Keyed on busy, so after the first run it fires only when busy turns back to false, not on
    // every state update.
    LaunchedEffect(busy) { if (!busy) summaryModel.refresh() }
    // Returning here skips the Scaffold, but the effects above stay composed, so closing the
    // history neither reloads the day nor repeats a toast.
    historyItemId.value?.let { id ->
        ItemHistoryScreen(itemId = id, onBack = { historyItemId.value = null }, modifier = modifier)
        return
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.my_items_title)) },
                navigationIcon = { IconButton(onClick = onBack, content = Parts.backIcon) },
                actions = { IconButton(onClick = { model.refresh(state.date) }, content = Parts.refreshIcon) },
            )
        },
    ) { padding ->
        val error = state.error
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The summary comes first, so it is visible whatever state the list below is in.
            item { SummaryCard(summary) }
            item {
                // The picker needs a LocalDate. A null or unparsable state date falls back to
                // today, so before the first load the field shows the current day.
                val date = state.date?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now()
                // A picked day is sent as LocalDate.toString, the ISO yyyy-MM-dd form, and reloads
                // that day's items.
                DateField(stringResource(R.string.my_items_date_label), date, { model.refresh(it.toString()) },
                    Parts.datePickerOkButtonLabel, Parts.datePickerCloseButtonLabel)
            }
            val items = state.items
            when {
                // The spinner replaces the list only when there is nothing to show; during a
                // reload that already has items, they stay on screen.
                state.isLoading && items.isEmpty() -> item {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                // An error hides any items still held. Network and Unauthorized get their own
                // messages, and every other kind gets the generic one.
                error != null -> item {
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stringResource(if (error == MyItemsErrorKind.Network) R.string.calendar_error_network
                            else if (error == MyItemsErrorKind.Unauthorized) R.string.calendar_error_unauthorized else R.string.calendar_error_unknown),
                            color = MaterialTheme.colorScheme.error)
                        // Retry reloads the date the state already holds, which is null before any
                        // load.
                        TextButton(onClick = { model.refresh(state.date) }, content = Parts.retryButtonLabel)
                    }
                }
                // The empty message needs a known date, so an empty list before the first load
                // falls to the last branch and draws no rows.
                items.isEmpty() && state.date != null -> item { Text(stringResource(R.string.my_items_empty), color = qcMutedText) }
                else -> items(items.size, key = { i -> (items[i] as MyItemDto).id },
                    contentType = ItemContentTypeLambda(NullItemKey, items)) {
                    // Rows are keyed by item id, so Compose keeps each card's remembered dialog
                    // flags with its item when the list changes; the ids must be unique.
                    ItemsContent(items, model, historyItemId, stateHolder)(this, it)
                }
            }
        }
    }
}

/**
 * Draws the day's summary. With zero items it shows only the none message; otherwise it shows the
 * item count, my completed tasks out of my total, and one coloured chip per status entry.
 */
@Composable
private fun SummaryCard(summary: MyWorkSummaryState) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            if (summary.itemCount == 0) {
                Text(stringResource(R.string.my_items_summary_none), color = qcMutedText)
                // return@Column ends only the Column's content lambda, so the card still shows the
                // message and skips the counts and chips.
                return@Column
            }
            Text(stringResource(R.string.my_items_summary_counts, summary.itemCount), fontWeight = FontWeight.SemiBold)
            Text(stringResource(R.string.my_items_summary_my_tasks, summary.mineTaskCompleted, summary.mineTaskTotal))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                summary.statusCounts.forEach { (status, count) ->
                    val c = statusColor(status).let { SummaryColors(it.container, it.content, it.labelRes) }
                    Surface(color = c.container, shape = MaterialTheme.shapes.small) {
                        Text("${stringResource(c.labelRes)} $count", color = c.content, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
                    }
                }
            }
        }
    }
}

/**
 * One of my items: status, garment, progress, and its tasks (mine can be ticked while not in
 * flight); complete-all and drop ask first, the history button opens the item's history.
 */
@Composable
fun MyItemCard(
    item: MyItemDto,
    inFlightTaskIds: Set<String>,
    completing: Boolean,
    dropping: Boolean,
    onToggleTask: (String, Boolean) -> Unit,
    onCompleteAllMine: () -> Unit,
    onDropMine: () -> Unit,
    onViewHistory: () -> Unit,
) {
    val context = LocalContext.current
    // Read once and remembered without a key, so a later session change does not update it while
    // the card stays composed.
    val me = remember { UserSessionStore.get(context)?.userId }
    var confirmComplete by remember { mutableStateOf(false) }
    var confirmDrop by remember { mutableStateOf(false) }
    // qcFailed marks rework. It adds guidance and the failure reason to the card and switches the
    // complete-all dialog to the rework wording.
    val rework = item.status == "qcFailed"
    // Only tasks assigned to the session user count as mine. They decide whether the action row
    // appears and what the drop dialog warns about.
    val mine = item.tasks.filter { it.assignedTo == me }
    val status = statusColor(item.status)
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.itemId, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                Surface(color = status.container, shape = MaterialTheme.shapes.small) {
                    Text(stringResource(status.labelRes), color = status.content, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
                }
                IconButton(onClick = onViewHistory, content = Parts.itemHistoryIcon)
            }
            Text(listOf(item.garmentIdentifier, item.garmentAlias, item.garmentSize).filter { it.isNotBlank() }.joinToString(" · "), color = qcMutedText)
            if (rework) {
                Text(stringResource(R.string.my_items_qc_failed_guidance), color = qcFailText, style = MaterialTheme.typography.bodySmall)
                item.qcFailedReason?.let { Text(it, color = qcFailText) }
            }
            Text(stringResource(R.string.my_items_progress, item.completedTaskCount, item.totalTaskCount), style = MaterialTheme.typography.bodySmall)
            // Zero total tasks gives 0 instead of dividing by zero; 3 of 4 done gives 0.75.
            LinearProgressIndicator(
                progress = { if (item.totalTaskCount == 0) 0f else item.completedTaskCount.toFloat() / item.totalTaskCount },
                modifier = Modifier.fillMaxWidth(),
            )
            // sortedBy is stable, so tasks that share a sortOrder keep their list order.
            item.tasks.sortedBy { it.sortOrder }.forEach { task ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The box shows whether the task has a completion time and passes the
                    // requested new value to onToggleTask. It is enabled only for my tasks, only
                    // while that task is not in flight, and only when no complete-all or drop is
                    // running on the card.
                    Checkbox(
                        checked = task.completedAt != null,
                        onCheckedChange = { onToggleTask(task.id, it) },
                        enabled = task.assignedTo == me && task.id !in inFlightTaskIds && !completing && !dropping,
                    )
                    Text(task.workName, Modifier.weight(1f))
                    Text(task.assignedToName.orEmpty(), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
                }
            }
            // Users with no task on the item get no action buttons.
            if (mine.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Complete-all needs at least one of my tasks still open, while drop only
                    // needs no complete-all or drop to be running.
                    OutlinedButton(onClick = { confirmComplete = true }, enabled = !completing && !dropping && mine.any { it.completedAt == null }) {
                        Text(stringResource(R.string.my_items_complete_all_label))
                    }
                    OutlinedButton(onClick = { confirmDrop = true }, enabled = !completing && !dropping) {
                        Text(stringResource(R.string.my_items_drop_button))
                    }
                }
            }
        }
    }
    // The dialogs sit outside the Card but in the same composable, so their flags belong to this
    // card. Each confirm button closes its dialog before calling back.
    if (confirmComplete) {
        AlertDialog(
            onDismissRequest = { confirmComplete = false },
            title = { Text(stringResource(if (rework) R.string.my_items_complete_all_confirm_title_rework else R.string.my_items_complete_all_confirm_title)) },
            text = { Text(stringResource(if (rework) R.string.my_items_complete_all_confirm_message_rework else R.string.my_items_complete_all_confirm_message)) },
            confirmButton = { TextButton(onClick = { confirmComplete = false; onCompleteAllMine() }, content = Parts.completeAllConfirmButtonLabel) },
            dismissButton = { TextButton(onClick = { confirmComplete = false }, content = Parts.completeAllCloseButtonLabel) },
        )
    }
    if (confirmDrop) {
        AlertDialog(
            onDismissRequest = { confirmDrop = false },
            title = Parts.dropConfirmTitle,
            text = {
                Column {
                    Text(stringResource(R.string.my_items_drop_confirm_body))
                    // Adds a warning line in the failure colour when any of my tasks already has a
                    // completion time.
                    if (mine.any { it.completedAt != null }) Text(stringResource(R.string.my_items_drop_confirm_warning_completed), color = qcFailText)
                }
            },
            confirmButton = { TextButton(onClick = { confirmDrop = false; onDropMine() }, content = Parts.dropConfirmButtonLabel) },
            dismissButton = { TextButton(onClick = { confirmDrop = false }, content = Parts.dropCloseButtonLabel) },
        )
    }
}
