/*
 * Renders one work item's history: a header with its id, status badge and garment details, then a
 * list of events from ItemHistoryViewModel. Loading starts from a LaunchedEffect keyed on itemId,
 * and the top bar's refresh button asks the model to refresh. Below the header the list shows
 * exactly one of a spinner, an error with retry, an empty notice or the event rows. statusColor
 * and StatusBadge are internal, so they are visible across the module.
 */
package com.example.dpp_lite_mobile.ui.itemhistory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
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
import com.example.dpp_lite_mobile.network.HistoryEntryDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.isoToDateTime
import com.example.dpp_lite_mobile.ui.common.qcMutedText

/**
 * Maps an item status to a chip background, a text colour and a label. Null and any unrecognised
 * status fall to the grey pending look.
 */
internal fun statusColor(status: String?): StatusColor = when (status) {
    "completed" -> StatusColor(Color(0xFFE6F4EA), Color(0xFF1E7B34), R.string.item_status_completed)
    "inProgress" -> StatusColor(Color(0xFFE3F0FF), Color(0xFF1558B0), R.string.item_status_in_progress)
    "qcFailed" -> StatusColor(Color(0xFFFDE7EA), Color(0xFFC62828), R.string.item_status_qc_failed)
    else -> StatusColor(Color(0xFFF1F3F5), Color(0xFF4B5563), R.string.item_status_pending)
}

@Composable
internal fun StatusBadge(status: String?) {
    val c = statusColor(status)
    Surface(color = c.container, shape = MaterialTheme.shapes.small) {
        Text(stringResource(c.labelRes), color = c.content, style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
    }
}

/** What happened to one work item: who claimed, completed, dropped or QC'd it, and when. */
@Composable
fun ItemHistoryScreen(itemId: String, onBack: () -> Unit, modifier: Modifier = Modifier, model: ItemHistoryViewModel = viewModel()) {
    val state by model.state.collectAsState()
    // Keyed on itemId, so it loads on first composition and again only when the id changes, not on
    // every recomposition.
    LaunchedEffect(itemId) { model.load(itemId) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { itemHistoryTitle() },
                navigationIcon = { IconButton(onClick = onBack) { backIcon() } },
                actions = { IconButton(onClick = model::refresh) { refreshIcon() } },
            )
        },
    ) { padding ->
        val error = state.error
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The header shows whenever an item is held, even while reloading or after an error. A
            // failed refresh therefore leaves the old header above the error message.
            state.item?.let { item ->
                item {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(item.itemId, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                            StatusBadge(item.status)
                        }
                        // Blank parts are dropped so no stray separator appears. If both parts are
                        // blank, the line is empty.
                        Text(listOf(item.garmentAlias, item.garmentSize).filter { it.isNotBlank() }.joinToString(" · "), color = qcMutedText)
                        if (item.scheduledDate.isNotBlank()) Text(stringResource(R.string.item_history_scheduled, item.scheduledDate), color = qcMutedText)
                    }
                }
            }
            when {
                // The spinner appears only before any item is loaded. A reload with an item
                // already shown skips to the later branches and keeps showing the old rows.
                state.isLoading && state.item == null -> item {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                error != null -> item {
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stringResource(errorText(error)), color = MaterialTheme.colorScheme.error)
                        // Retry reloads by id instead of calling refresh.
                        TextButton(onClick = { model.load(itemId) }) { retryText() }
                    }
                }
                // The empty notice needs a loaded item. With no item, no error and no loading, the
                // else branch runs and lists whatever history holds. Rows there are keyed by entry
                // id, which must be unique because LazyColumn rejects duplicate keys.
                state.item != null && state.history.isEmpty() -> item { emptySectionItem() }
                else -> items(state.history, key = { it.id }) { entry -> EntryRow(entry) }
            }
        }
    }
}

/**
 * There is no else branch, because the when covers every ItemHistoryError case. A new case won't
 * compile until it gets a message here.
 */
private fun errorText(error: ItemHistoryError): Int = when (error) {
    ItemHistoryError.Unauthorized -> R.string.calendar_error_unauthorized
    ItemHistoryError.NotFound -> R.string.item_history_error_not_found
    ItemHistoryError.Network -> R.string.calendar_error_network
    ItemHistoryError.Unknown -> R.string.calendar_error_unknown
}

@Composable
private fun EntryRow(entry: HistoryEntryDto) {
    // "complete" and "record" share one text. Any type not listed, unknown ones included, reads as
    // a QC failure.
    val verb = when (entry.eventType) {
        "claim" -> R.string.item_history_event_claim
        "complete", "record" -> R.string.item_history_event_complete
        "uncomplete" -> R.string.item_history_event_uncomplete
        "drop" -> R.string.item_history_event_drop
        "qcPass" -> R.string.item_history_event_qc_pass
        else -> R.string.item_history_event_qc_fail
    }
    Column(Modifier.fillMaxWidth()) {
        // The event string takes the worker name and then the work name as its format arguments.
        Text(stringResource(verb, entry.workerName, entry.workName), fontWeight = FontWeight.SemiBold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(isoToDateTime(entry.createdAt), Modifier.weight(1f), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
            // The after-status chip shows only for events that changed the item's status.
            if (entry.statusChanged) StatusBadge(entry.itemStatusAfter)
        }
        // Every row, the last one included, ends with a divider.
        HorizontalDivider(Modifier.padding(top = 6.dp))
    }
}

/** Shown when an item has no events yet. */
@Composable
fun EmptySection() {
    Text(stringResource(R.string.item_history_empty), color = qcMutedText, modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp))
}
