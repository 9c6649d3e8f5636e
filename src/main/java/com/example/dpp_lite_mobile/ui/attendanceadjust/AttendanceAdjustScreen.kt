/*
 * Lets a user review a month of attendance records and request corrections. It switches between
 * four modes held in local state: the records list, the user's requests, a form for a missing day,
 * and a form for an existing record's times. The view model supplies the state (records, requests,
 * loading and error flags, submitting, one-off events) and does the loading and submitting; the
 * composables here only read that state and call its methods. A successful submit moves to the
 * requests list, and back returns to the records from any other mode. The form checks its own
 * input before its submit button is enabled.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.example.dpp_lite_mobile.network.AdjustmentCandidateSession
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Supplies the fixed composable contents, such as icons, button labels, indicators and placeholder
 * text, that the panes below hand to slots like content and placeholder or call directly.
 */
private val parts = `ComposableSingletons$AttendanceAdjustActivityKt`
/**
 * Two-digit 24-hour hour and minute. It formats a record's times into the form and parses what is
 * typed there, so "09:05" parses while "9:05" gives no time.
 */
private val HHMM = DateTimeFormatter.ofPattern("HH:mm")

/**
 * Attendance records and adjustments: the month's records (each can be edited), a form to
 * correct a record's times or register a missing day, and the user's own requests.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AttendanceAdjustScreen(onBack: () -> Unit, vm: AttendanceAdjustViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    // Which pane shows. It lives here rather than in the view model and starts on the records list
    // each time the screen enters composition.
    var mode by remember { mutableStateOf<Mode>(Mode.Records) }

    // Runs once when the screen enters composition and loads the shown month's records and the
    // user's requests, so both panes have data before the user switches.
    LaunchedEffect(Unit) {
        vm.loadMonth()
        vm.loadMyRequests()
    }
    // Restarts whenever state.event changes; a null event does nothing. Each event becomes one
    // short toast, e.g. CancelNotPending shows adj_cancel_not_pending. SubmitSuccess also switches
    // to the requests list. consumeEvent is called last, after the mode change.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        val message = when (event) {
            AdjEvent.SubmitSuccess -> R.string.adj_submit_success
            AdjEvent.SubmitFailed -> R.string.adj_submit_failed
            AdjEvent.CancelSuccess -> R.string.adj_cancel_success
            AdjEvent.CancelFailed -> R.string.adj_cancel_failed
            AdjEvent.CancelNotPending -> R.string.adj_cancel_not_pending
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        if (event == AdjEvent.SubmitSuccess) mode = Mode.Requests
        vm.consumeEvent()
    }
    // System back is intercepted only outside the records list, where it returns to the records;
    // on the records list, back goes to the activity's default handling.
    BackHandler(enabled = mode != Mode.Records) { mode = Mode.Records }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (mode == Mode.Requests) R.string.adj_my_requests else R.string.adj_title)) },
                navigationIcon = {
                    IconButton(onClick = { if (mode == Mode.Records) onBack() else mode = Mode.Records }, content = parts.backIcon)
                },
                actions = {
                    if (mode == Mode.Records) IconButton(onClick = { mode = Mode.Requests }, content = parts.myRequestsIcon)
                },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Copied into a local val because mode is a delegated property, which Kotlin can't
            // smart-cast; m lets the Edit branch read m.session.
            when (val m = mode) {
                Mode.Records -> RecordsPane(state, vm, onEdit = { mode = Mode.Edit(it) }, onCreate = { mode = Mode.Create })
                Mode.Requests -> RequestsPane(state, vm)
                // Create and Edit share AdjustForm. Creating passes no session and submits the
                // typed date; editing ignores the form's date and submits against the record's id.
                // Cancel returns to the records without a request.
                Mode.Create -> AdjustForm(null, state.submitting, onCancel = { mode = Mode.Records }) { date, clockIn, clockOut, reason ->
                    vm.submitCreate(date, clockIn, clockOut, reason)
                }
                is Mode.Edit -> AdjustForm(m.session, state.submitting, onCancel = { mode = Mode.Records }) { _, clockIn, clockOut, reason ->
                    vm.submitEdit(m.session.id, clockIn, clockOut, reason)
                }
            }
        }
    }
}

@Composable
private fun RecordsPane(
    state: AttendanceAdjustUiState,
    vm: AttendanceAdjustViewModel,
    onEdit: (AdjustmentCandidateSession) -> Unit,
    onCreate: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Steps the view model one month back (and at the other arrow, one forward); the label
            // follows state.month.
            IconButton(onClick = { vm.shiftMonth(-1) }, content = parts.previousMonthIcon)
            Text(
                text = state.month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())),
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            IconButton(onClick = { vm.shiftMonth(1) }, content = parts.nextMonthIcon)
        }
        Button(
            onClick = onCreate,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            shape = appButtonShape,
            content = parts.registerMissingButtonContent,
        )
        val records = state.sessions
        // The order matters. The spinner shows only while nothing is listed, so reloading a month
        // keeps its records on screen. An error then replaces even a non-empty list and offers a
        // retry that reloads the month. An empty, error-free month shows the no-records text.
        when {
            state.monthLoading && records.isEmpty() -> Centered { parts.monthLoadingIndicator() }
            state.monthError != null -> Centered {
                Text(stringResource(reviewErrorRes(state.monthError)), color = MaterialTheme.colorScheme.error)
                TextButton(onClick = { vm.loadMonth() }, content = parts.monthRetryButtonLabel)
            }
            records.isEmpty() -> Centered { parts.noRecordsText() }
            else -> LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rows are keyed by record id, so Compose keeps each row's state with its record
                // when the list changes.
                items(
                    count = records.size,
                    key = AttendanceAdjustRecordsKey({ it.id }, records),
                    contentType = AttendanceAdjustRecordsContentType(AttendanceAdjustRecordsDefaultContentType, records),
                ) { index -> AttendanceAdjustRecordItem(records, state, onEdit)(this, index) }
            }
        }
    }
}

@Composable
private fun RequestsPane(state: AttendanceAdjustUiState, vm: AttendanceAdjustViewModel) {
    val requests = state.requests
    // Unlike the records pane, an error shows only while no requests are listed, so a failed
    // reload keeps the old list and shows no message. Loading here reads state.isLoading.
    when {
        state.isLoading && requests.isEmpty() -> Centered { parts.requestsLoadingIndicator() }
        state.requestsError != null && requests.isEmpty() -> Centered {
            Text(stringResource(reviewErrorRes(state.requestsError)), color = MaterialTheme.colorScheme.error)
            TextButton(onClick = vm::loadMyRequests, content = parts.requestsRetryButtonLabel)
        }
        requests.isEmpty() -> Centered { parts.requestsEmptyText() }
        else -> LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keyed by request id. Unlike record rows, which get only an edit callback, each row
            // also receives the view model.
            items(
                count = requests.size,
                key = AttendanceAdjustRequestsKey({ it.id }, requests),
                contentType = AttendanceAdjustRequestsContentType(AttendanceAdjustRequestsDefaultContentType, requests),
            ) { index -> AttendanceAdjustRequestItem(requests, state, vm)(this, index) }
        }
    }
}

/** One attendance record: its day, times and worked time; a record with a pending request can't be edited again. */
@Composable
internal fun RecordRow(record: AdjustmentCandidateSession, isPending: Boolean, onEdit: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, Color(0xFFE6E8EB)),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(record.workDate, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                    Text("${isoToTime(record.clockInAt)} \u2192 ${isoToTime(record.clockOutAt)}", style = MaterialTheme.typography.bodyMedium)
                    // The seconds are turned into whole minutes by integer division, then split
                    // into hours and minutes. 30,600 seconds is 510 minutes, shown as "8h 30m"; 59
                    // seconds shows as "0h 0m".
                    val minutes = record.workedSeconds / 60
                    Text(
                        "${minutes / 60}h ${minutes % 60}m",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                if (isPending) AdjustmentStatusBadge("pending")
            }
            // While a request is pending, a note replaces the edit button, so a second request for
            // that record can't be started here.
            if (isPending) {
                Text(
                    stringResource(R.string.adj_already_requested),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                Button(onClick = onEdit, modifier = Modifier.fillMaxWidth(), shape = appButtonShape, content = parts.editTimesButtonLabel)
            }
        }
    }
}

/**
 * The request form: a record's new times ([session] given) or a missing day's date and times.
 * Times are the factory clock's; clock-out must come after clock-in, and neither in the future.
 */
@Composable
private fun AdjustForm(
    session: AdjustmentCandidateSession?,
    submitting: Boolean,
    onCancel: () -> Unit,
    onSubmit: (LocalDate, String, String, String?) -> Unit,
) {
    // The fields are seeded once, when the form enters composition: an edit starts from the
    // record's date and its times in HH:mm, and a new day starts blank. A later change to session
    // doesn't reset them.
    var dateText by remember { mutableStateOf(session?.workDate.orEmpty()) }
    // With no session, or when isoToLocalTime gives null, the time starts empty, which keeps
    // submit disabled until a time is typed.
    var inText by remember { mutableStateOf(isoToLocalTime(session?.clockInAt)?.format(HHMM).orEmpty()) }
    var outText by remember { mutableStateOf(isoToLocalTime(session?.clockOutAt)?.format(HHMM).orEmpty()) }
    var reason by remember { mutableStateOf("") }

    // Parsed again on each recomposition, with runCatching turning malformed text into null
    // instead of an exception. The date must be in ISO year-month-day form, and surrounding spaces
    // are trimmed. When editing, the record's workDate must parse too, or nothing can be
    // submitted.
    val date = runCatching { LocalDate.parse(dateText.trim()) }.getOrNull()
    val clockIn = runCatching { LocalTime.parse(inText.trim(), HHMM) }.getOrNull()
    val clockOut = runCatching { LocalTime.parse(outText.trim(), HHMM) }.getOrNull()
    // Both instants are built on the same date, so a shift past midnight can't be entered:
    // clock-in 22:00 and clock-out 06:00 put clock-out before clock-in and raise the order error.
    val inIso = if (date != null && clockIn != null) buildIso(date, clockIn) else null
    val outIso = if (date != null && clockOut != null) buildIso(date, clockOut) else null
    // The checks run in order. While either time is incomplete nothing is reported, and submit
    // stays disabled instead. Equal or reversed times give the order error, e.g. 08:00 to 08:00.
    // Otherwise a clock-out later than now gives the future error. Clock-in needs no future check
    // of its own, since it must precede clock-out.
    val error = when {
        inIso == null || outIso == null -> null
        !Instant.parse(outIso).isAfter(Instant.parse(inIso)) -> R.string.adj_error_order
        Instant.parse(outIso).isAfter(Instant.now()) -> R.string.adj_error_future
        else -> null
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            stringResource(if (session == null) R.string.adj_register_missing else R.string.adj_edit_times),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        // Editing shows the record's date and original times as fixed text; only a new day gets an
        // editable date field.
        if (session != null) {
            Text(session.workDate, fontWeight = FontWeight.SemiBold)
            Text(
                stringResource(R.string.adj_original_times, isoToTime(session.clockInAt), isoToTime(session.clockOutAt)),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            OutlinedTextField(
                value = dateText,
                onValueChange = { dateText = it },
                label = { Text(stringResource(R.string.adj_field_date)) },
                placeholder = { Text(stringResource(R.string.adj_pick_date)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        OutlinedTextField(
            value = inText,
            onValueChange = { inText = it },
            label = { Text(stringResource(R.string.adj_field_clock_in)) },
            placeholder = { Text(stringResource(R.string.adj_pick_time)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = outText,
            onValueChange = { outText = it },
            label = { Text(stringResource(R.string.adj_field_clock_out)) },
            placeholder = { Text(stringResource(R.string.adj_pick_time)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = reason,
            onValueChange = { if (it.length <= 500) reason = it },
            label = { Text(stringResource(R.string.adj_field_reason)) },
            placeholder = parts.reasonPlaceholderText,
            modifier = Modifier.fillMaxWidth(),
        )
        error?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f), shape = appButtonShape, content = parts.cancelButtonLabel)
            // The non-null assertions hold because the button is enabled only when inIso and
            // outIso exist, and each of them needs date. The button stays disabled while
            // submitting, and the reason is sent as typed, even when empty.
            Button(
                onClick = { onSubmit(date!!, inIso!!, outIso!!, reason) },
                enabled = inIso != null && outIso != null && error == null && !submitting,
                modifier = Modifier.weight(1f),
                shape = appButtonShape,
            ) { Text(stringResource(R.string.adj_submit)) }
        }
    }
}

/**
 * Fills the pane with 24dp padding and centres its content both ways, for the loading, error and
 * empty states.
 */
@Composable
private fun Centered(content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        content()
    }
}
