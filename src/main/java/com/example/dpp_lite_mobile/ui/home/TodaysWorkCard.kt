/*
 * Shows a card with the worker's job count for today, read from the state flow of
 * WorkerTodayViewModel, and offers two ways into other activities. Tapping the card opens the
 * workflow screen. The pick-date button opens a date picker, and a confirmed day starts a per-day
 * activity for userId. The card shows exactly one of loading, error or count, and offers retry
 * only while an error is present.
 */
package com.example.dpp_lite_mobile.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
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
import com.example.dpp_lite_mobile.ui.calendar.WorkerDateActivity
import com.example.dpp_lite_mobile.ui.calendar.WorkerTodayViewModel
import com.example.dpp_lite_mobile.ui.calendar.calendarCloseButtonContent
import com.example.dpp_lite_mobile.ui.calendar.todayRetryButtonContent
import com.example.dpp_lite_mobile.ui.workschedule.WorkflowActivity
import java.time.LocalDate

/**
 * The worker home's "Today's work": how many jobs today holds; tapped, the piece workflow; a
 * picked day opens that day's jobs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TodaysWorkCard(userId: String, viewModel: WorkerTodayViewModel = viewModel()) {
    // Kept so the click handlers, which run outside composition, can start activities.
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    var picking by remember { mutableStateOf(false) }
    // The whole card is clickable, while the retry and date buttons inside take their own taps.
    Card(Modifier.fillMaxWidth().clickable { context.startActivity(WorkflowActivity.newIntent(context)) }) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.todays_work_title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // Read once into a local so the null check smart-casts it and the retry button below
            // sees the same value.
            val error = state.error
            // Order matters here. Loading wins over an error, and the count shows only when
            // neither is set. An empty job list shows a count of 0.
            when {
                state.isLoading -> Text(stringResource(R.string.todays_work_loading))
                error != null -> Text(
                    stringResource(
                        when (error) {
                            // Only these two kinds get their own text; every other kind falls to
                            // the generic message.
                            CalendarErrorKind.Network -> R.string.calendar_error_network
                            CalendarErrorKind.Unauthorized -> R.string.calendar_error_unauthorized
                            else -> R.string.calendar_error_unknown
                        },
                    ),
                    color = MaterialTheme.colorScheme.error,
                )
                else -> Text(stringResource(R.string.todays_work_job_count, state.jobs.size))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.todays_work_tap_hint),
                    Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Refresh is offered only while an error is shown.
                if (error != null) TextButton(onClick = viewModel::refresh, content = todayRetryButtonContent)
                TextButton(onClick = { picking = true }) { Text(stringResource(R.string.todays_work_pick_date)) }
            }
        }
    }
    if (picking) {
        // The picker works in UTC milliseconds, so today's epoch day times the milliseconds in a
        // day gives its midnight. For example, epoch day 2 gives 172,800,000.
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = LocalDate.now().toEpochDay() * 86_400_000L)
        DatePickerDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                TextButton(onClick = {
                    picking = false
                    pickerState.selectedDateMillis?.let {
                        // Integer division turns the selection back into a day, e.g. 172,800,000 /
                        // 86,400,000 = 2. With no day selected the dialog still closes, but
                        // nothing opens.
                        context.startActivity(WorkerDateActivity.newIntent(context, LocalDate.ofEpochDay(it / 86_400_000L), userId))
                    }
                }, content = calendarCloseButtonContent)
            },
        ) { DatePicker(pickerState) }
    }
}
