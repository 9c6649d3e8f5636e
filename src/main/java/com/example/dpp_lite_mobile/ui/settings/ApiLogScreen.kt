/*
 * Shows the API calls held in ApiLogStore as a lazy list, or a centred message when there are
 * none. The list is read from the store's flow and redrawn whenever that flow emits. Tapping a row
 * puts its entry into selected, which opens a dialog with the call's header and its request,
 * response and error text. That dialog can copy everything to the clipboard.
 */
package com.example.dpp_lite_mobile.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.data.ApiLogEntry
import com.example.dpp_lite_mobile.data.ApiLogStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The last API calls, newest first; a tap opens the call's request and response. */
@Composable
fun ApiLogScreen(onBack: () -> Unit) {
    // Because collectAsState is called with no initial value, the flow is a StateFlow, and its
    // current list is shown at once.
    val entries by ApiLogStore.flow.collectAsState()
    // Holds the entry whose detail dialog is open. It is passed to the row content, and a null
    // value means no dialog.
    val selected = remember { mutableStateOf<ApiLogEntry?>(null) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.api_log_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { ApiLogStore.clear() }) {
                        // Clearing goes through ApiLogStore. The screen then shows whatever the
                        // flow holds after that.
                        Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.api_log_clear))
                    }
                },
            )
        },
    ) { padding ->
        if (entries.isEmpty()) {
            // Shown only while the list is empty. Once it is not, the LazyColumn takes its place.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.api_log_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                // Rows are keyed by each entry's id, so the list keeps each row tied to its entry
                // as entries move.
                items(
                    count = entries.size,
                    key = ItemKeyAt({ it.id }, entries),
                    contentType = ItemContentTypeAt(NoContentType, entries),
                    itemContent = ApiLogItemContent(entries, selected),
                )
            }
        }
    }
    // Dismissing the dialog clears the selection, and that is what closes it.
    selected.value?.let { entry -> EntryDetailDialog(entry, onDismiss = { selected.value = null }) }
}

/** One call: method, status and time over the URL. */
@Composable
fun EntryRow(entry: ApiLogEntry, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(entry.method, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
            Spacer(Modifier.width(8.dp))
            // A call with no status, meaning no response, or with a status of 400 or above is
            // drawn in the error colour. For example, 404 is red, while 204 uses the primary
            // colour.
            val failed = entry.statusCode == null || entry.statusCode >= 400
            Text(
                entry.statusCode?.toString() ?: "ERR",
                color = if (failed) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge,
            )
            // The weighted spacer pushes the time and duration to the row's right edge.
            Spacer(Modifier.weight(1f))
            // The timestamp is read as epoch milliseconds.
            Text(
                "${timeFormat().format(Date(entry.timestamp))} · ${entry.durationMs} ms",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Long URLs are cut to two lines with an ellipsis. The detail dialog shows them in full.
        Text(entry.url, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
    HorizontalDivider()
}

@Composable
private fun EntryDetailDialog(entry: ApiLogEntry, onDismiss: () -> Unit) {
    val clipboard = LocalClipboardManager.current
    // Only the parts an entry actually has get a section. A call that failed before any response
    // may show just an error.
    val sections = listOfNotNull(
        entry.requestBody?.let { stringResource(R.string.api_log_detail_request) to it },
        entry.responseBody?.let { stringResource(R.string.api_log_detail_response) to it },
        entry.errorMessage?.let { stringResource(R.string.api_log_detail_error) to it },
    )
    // The first line is the method and URL, and the second is the status, or "-" when there is
    // none, with the duration.
    val header = "${entry.method} ${entry.url}\n${entry.statusCode ?: "-"} · ${entry.durationMs} ms"
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.api_log_detail_title)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(header, style = MaterialTheme.typography.bodySmall)
                // Each section body is monospaced, which keeps payload text aligned.
                sections.forEach { (title, body) ->
                    Spacer(Modifier.height(12.dp))
                    Text(title, style = MaterialTheme.typography.titleSmall)
                    Text(body, style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                clipboard.setText(AnnotatedString((listOf(header) + sections.map { "${it.first}\n${it.second}" }).joinToString("\n\n")))
            }) { Text(stringResource(R.string.api_log_copy)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.ok)) } },
    )
}

/**
 * A new formatter is made on each call. It uses the device's default time zone, and Locale.ROOT
 * fixes the digit style.
 */
private fun timeFormat() = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
