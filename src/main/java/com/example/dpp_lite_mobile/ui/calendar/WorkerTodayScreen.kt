/*
 * Shows one date's jobs as cards that expand into their items. WorkerDateScreen keeps no date of
 * its own: it filters the job list it is given down to the shown date. Every date change, whether
 * from the picker dialog or the today button, goes out through onSelectDate for the caller to
 * apply. Picker selections are converted between epoch days and the picker's UTC milliseconds in
 * whole days, and each card holds its own expanded flag.
 */
package com.example.dpp_lite_mobile.ui.calendar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.CalendarCounts
import com.example.dpp_lite_mobile.network.CalendarJobDto
import com.example.dpp_lite_mobile.network.WorkerItemDto
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Milliseconds per day. Epoch day 2 becomes 172,800,000 ms, which is midnight UTC, the form the
 * date picker uses.
 */
private const val DAY_MILLIS = 86_400_000L

/** A job as the day's job cards show it. */
data class JobDisplay(
    val id: String,
    val jobId: String,
    val garment: String,
    val size: String,
    val counts: CalendarCounts,
    val items: List<WorkerItemDto>,
)

/**
 * A blank garment alias falls back to the garment identifier.
 */
internal fun CalendarJobDto.toDisplay() =
    JobDisplay(id, jobId, garmentAlias.ifBlank { garmentIdentifier }, garmentSize, counts, items)

/** One day's jobs ([jobs] of any day; those of [date] are shown), another day picked in place. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkerDateScreen(
    date: LocalDate,
    today: LocalDate,
    jobs: List<CalendarJobDto>,
    selfUserId: String,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    onSelectDate: (LocalDate) -> Unit = {},
) {
    var picking by remember { mutableStateOf(false) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))) },
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                actions = { IconButton(onClick = onRefresh, content = todayRefreshIcon) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { picking = true }, content = pickDateButtonContent)
                // The jump-to-today button appears only when another date is shown.
                if (date != today) {
                    TextButton(onClick = { onSelectDate(today) }) { Text(stringResource(R.string.calendar_view_today_button)) }
                }
            }
            // Jobs match by text. A scheduledDate that starts with the date's ISO text matches
            // whether it holds a date alone or a date followed by a time; all other jobs are
            // dropped.
            DateScreenBody(jobs.filter { it.scheduledDate.startsWith(date.toString()) }.map { it.toDisplay() }, selfUserId)
        }
    }
    if (picking) {
        // Preselects the shown date as its UTC midnight in milliseconds.
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = date.toEpochDay() * DAY_MILLIS)
        DatePickerDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let { onSelectDate(LocalDate.ofEpochDay(it / DAY_MILLIS)) }
                    picking = false
                }, content = calendarCloseButtonContent)
            },
        ) { DatePicker(pickerState) }
    }
}

@Composable
private fun DateScreenBody(displays: List<JobDisplay>, selfUserId: String) {
    // When the date has no jobs, a message shows and the function returns before building the
    // list.
    if (displays.isEmpty()) {
        Text(
            stringResource(R.string.calendar_no_jobs),
            modifier = Modifier.padding(24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        return
    }
    LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keyed by job id, so each card keeps its expanded state as the list changes.
        items(
            count = displays.size,
            key = { displays[it].id },
            contentType = ItemsContentType(ItemsDefaultKey, displays),
        ) { index -> ItemsContent(displays, selfUserId)(this, index) }
    }
}

/** A job's card: garment, size and progress; tapped, it lists the job's items and their status. */
@Composable
fun ExpandableJobCard(display: JobDisplay, selfUserId: String) {
    // Starts collapsed, and resets when the card is reused for a different job id.
    var expanded by remember(display.id) { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded },
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, Color(0xFFE2E5E9)),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("${display.garment} \u00B7 ${display.size}", fontWeight = FontWeight.SemiBold)
                    Text(display.jobId, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                // Progress is shown as the completed count over the total count.
                Text("${display.counts.completed} / ${display.counts.total}", fontWeight = FontWeight.Bold)
                Icon(
                    if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    stringResource(if (expanded) R.string.job_card_collapse else R.string.job_card_expand),
                )
            }
            if (expanded) {
                // When expanded, each item gets one line: its id, its status and, when present,
                // the QC fail reason in parentheses. The line is bold when mineTaskCount is above
                // zero.
                display.items.forEach { item ->
                    Text(
                        "${item.itemId}  ${item.status}" + (item.qcFailedReason?.let { "  ($it)" } ?: ""),
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = if (item.mineTaskCount > 0) FontWeight.Bold else FontWeight.Normal,
                    )
                }
            }
        }
    }
}
