/*
 * Draws a month grid from WorkerCalendarViewModel's state, counting jobs per scheduledDate and
 * showing each day's count in its cell. The month arrows call setYearMonth, and both the refresh
 * action and retry call refresh. Tapping a day starts WorkerDateActivity for that date and
 * selfUserId. A local creating flag shows CreateJobDialog; a successful create closes it and calls
 * refresh.
 */
package com.example.dpp_lite_mobile.ui.supervisor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.calendar.CalendarErrorKind
import com.example.dpp_lite_mobile.ui.calendar.WorkerCalendarViewModel
import com.example.dpp_lite_mobile.ui.calendar.WorkerDateActivity
import com.example.dpp_lite_mobile.ui.calendar.backIcon
import com.example.dpp_lite_mobile.ui.calendar.calendarRefreshIcon
import com.example.dpp_lite_mobile.ui.calendar.calendarRetryButtonContent
import com.example.dpp_lite_mobile.ui.calendar.createJobButtonContent
import com.example.dpp_lite_mobile.ui.calendar.nextMonthIcon
import com.example.dpp_lite_mobile.ui.calendar.previousMonthIcon
import java.time.LocalDate

/**
 * The supervisor's work schedule: a month of FGB jobs, each day with its job count. A day opens
 * its jobs (WorkerDateActivity); Create job opens [CreateJobDialog].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupervisorWorkScheduleContent(
    selfUserId: String,
    onBack: () -> Unit,
    model: WorkerCalendarViewModel = viewModel(),
) {
    val state by model.state.collectAsState()
    val context = LocalContext.current
    // Held with remember, so the dialog flag survives recomposition but is reset when this content
    // leaves composition.
    var creating by remember { mutableStateOf(false) }
    // Both arrows step from this displayed month, so each tap moves exactly one month from what is
    // on screen.
    val ym = state.yearMonth
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.work_schedule_title)) },
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                actions = { IconButton(onClick = { model.refresh() }, content = calendarRefreshIcon) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(stringResource(R.string.supervisor_work_schedule_summary), color = MaterialTheme.colorScheme.onSurfaceVariant)
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { model.setYearMonth(ym.minusMonths(1)) }, content = previousMonthIcon)
                Text("$ym", modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                IconButton(onClick = { model.setYearMonth(ym.plusMonths(1)) }, content = nextMonthIcon)
            }
            // Keys are the jobs' date strings, and cells look them up with LocalDate.toString(),
            // which is ISO yyyy-MM-dd, so only a scheduledDate in that form is counted.
            val counts = state.jobs.groupingBy { it.scheduledDate }.eachCount()
            // Weeks start on Monday; the blanks before the 1st keep each day in its weekday column.
            val cells = List(ym.atDay(1).dayOfWeek.value - 1) { null } + (1..ym.lengthOfMonth()).map { ym.atDay(it) }
            // E.g. a month whose 1st is a Wednesday (dayOfWeek 3) gets two leading nulls;
            // chunked(7) then cuts the cells into weeks, and the last week may be shorter than
            // seven.
            cells.chunked(7).forEach { week ->
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Blank cells and days with no jobs both pass 0, the first through the null
                    // day and the second through the missing map key.
                    week.forEach { day -> DayCell(day, day?.let { counts[it.toString()] } ?: 0, Modifier.weight(1f)) {
                        // Opens a separate activity for the tapped date; nothing in this screen's
                        // state changes.
                        context.startActivity(WorkerDateActivity.newIntent(context, it, selfUserId))
                    } }
                    // Pads a short last week with empty weighted boxes so its cells keep the width
                    // of full weeks.
                    repeat(7 - week.size) { Box(Modifier.weight(1f)) }
                }
            }
            // The error line and retry appear below the grid only while state.error is non-null;
            // the grid stays visible with them.
            state.error?.let { error ->
                Text(
                    stringResource(
                        when (error) {
                            // Any kind other than these three falls to the unknown message.
                            CalendarErrorKind.Network -> R.string.calendar_error_network
                            CalendarErrorKind.Unauthorized -> R.string.calendar_error_unauthorized
                            CalendarErrorKind.InvalidRequest -> R.string.calendar_error_invalid_request
                            else -> R.string.calendar_error_unknown
                        },
                    ),
                    color = MaterialTheme.colorScheme.error,
                )
                OutlinedButton(onClick = { model.refresh() }, content = calendarRetryButtonContent)
            }
            Button(onClick = { creating = true }, modifier = Modifier.fillMaxWidth(), content = createJobButtonContent)
        }
    }
    // Composed outside the Scaffold, so the dialog overlays the screen while creating is true.
    if (creating) {
        // Dismissing only closes the dialog; a successful create also calls refresh so the grid is
        // reloaded.
        CreateJobDialog(onDismiss = { creating = false }, onCreated = { creating = false; model.refresh() })
    }
}

/** A day of the month with the number of its jobs; a blank cell when [day] is null. */
@Composable
private fun DayCell(day: LocalDate?, jobs: Int, modifier: Modifier, onOpen: (LocalDate) -> Unit) {
    // aspectRatio(1f) makes each cell square from its weighted width, and only real days get a
    // click handler, so padding cells take no taps.
    Column(
        modifier = modifier.aspectRatio(1f).then(if (day != null) Modifier.clickable { onOpen(day) } else Modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Blank cells stop here and stay an empty square.
        if (day == null) return@Column
        Text("${day.dayOfMonth}", style = MaterialTheme.typography.bodyMedium)
        // A day with no jobs shows only its number.
        if (jobs > 0) Text("$jobs", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
    }
}
