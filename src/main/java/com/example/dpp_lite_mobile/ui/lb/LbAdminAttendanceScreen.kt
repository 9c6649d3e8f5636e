/*
 * Shows an admin screen that lists attendance sessions for a date range and lets the admin force a
 * clock-in for a chosen account. All data comes from one view-model state flow. Picking dates only
 * updates the range; the list reloads when the arrow button or retry calls load. One-shot results,
 * the forced-clock-in outcome and action errors, appear as toasts and are then handed back through
 * the consume calls. The menu button fetches accounts and opens a dialog whose confirmation passes
 * the chosen id to forceClockIn; private helpers format timestamps and map error values to string
 * resources.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.app.DatePickerDialog
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.example.dpp_lite_mobile.network.LbAdminAttendanceRowDto
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcNoticeText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

// 劳保出勤·管理端:按日期区间查看打卡记录,可为选定账号强制补打卡。
@Composable
fun LbAdminAttendanceScreen(
    onBack: () -> Unit,
    model: LbAdminAttendanceViewModel = viewModel(),
) {
    // Each new state emitted by the view model recomposes the screen, so every branch below reads
    // one consistent snapshot.
    val state by model.state.collectAsState()
    val context = LocalContext.current
    // Held with remember, not rememberSaveable, so an open dialog is lost on a configuration
    // change.
    var showForceDialog by remember { mutableStateOf(false) }

    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.load() }
    // The effect restarts only when the key changes: null means nothing pending, and true or false
    // picks the toast text. A second result equal to the previous one would not change the key, so
    // consumeForced is called after each toast to hand the value back.
    LaunchedEffect(state.forcedClosedPrevious) {
        val closed = state.forcedClosedPrevious
        if (closed != null) {
            Toast.makeText(
                context,
                if (closed) R.string.lb_adminatt_forced_closed_prev else R.string.lb_adminatt_forced,
                Toast.LENGTH_LONG,
            ).show()
            model.consumeForced()
        }
    }
    // Uses the same key-and-consume pattern as the forced result, but for errors from admin
    // actions rather than from loading the list.
    LaunchedEffect(state.actionError) {
        val error = state.actionError
        if (error != null) {
            Toast.makeText(context, adminAttErrorRes(error), Toast.LENGTH_LONG).show()
            model.consumeActionError()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.lb_hours_admin_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.action_back),
                        )
                    }
                },
                actions = {
                    IconButton(onClick = {
                        model.loadAccounts()
                        showForceDialog = true
                    }) {
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = stringResource(R.string.action_more),
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
        containerColor = qcPageBackground,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Changing a date only calls setFrom or setTo, and the list is refetched only when
            // onApply triggers load.
            DateRangeBar(
                from = state.from,
                to = state.to,
                loading = state.loading,
                onFromChange = { model.setFrom(it) },
                onToChange = { model.setTo(it) },
                onApply = { model.load() },
            )
            Box(modifier = Modifier.fillMaxSize()) {
                val rows = state.rows
                val loadError = state.loadError
                // Branch order matters: the spinner and the error view appear only when there are
                // no rows. With rows present and loading true, control falls through to else, so
                // the old list stays visible during a reload or after a failed one.
                when {
                    state.loading && rows.isEmpty() -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                    // Retry calls the same load as the apply button, using whatever range is
                    // currently set.
                    loadError != null && rows.isEmpty() -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(
                                    text = stringResource(adminAttErrorRes(loadError)),
                                    color = MaterialTheme.colorScheme.error,
                                    modifier = Modifier.padding(horizontal = 24.dp),
                                )
                                Spacer(Modifier.height(12.dp))
                                TextButton(onClick = { model.load() }) {
                                    Text(stringResource(R.string.action_retry))
                                }
                            }
                        }
                    }
                    // Reached when loading is false, there is no load error and the list is empty.
                    rows.isEmpty() -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(
                                text = stringResource(R.string.lb_adminatt_empty),
                                color = qcMutedText,
                            )
                        }
                    }
                    else -> {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Items have no key, so they are identified by position in the list.
                            items(rows) { row ->
                                AdminAttendanceCard(row)
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog is drawn outside the Scaffold. onConfirm hides it before calling forceClockIn, so
    // the outcome is reported only by the toast effects above, not inside the dialog.
    if (showForceDialog) {
        ForceClockInDialog(
            state = state,
            onDismiss = { showForceDialog = false },
            onConfirm = { userId ->
                showForceDialog = false
                model.forceClockIn(userId, null)
            },
        )
    }
}

// 起止日期 (YYYY-MM-DD),点击弹出系统 DatePickerDialog 选择。
@Composable
private fun DateRangeBar(
    from: LocalDate,
    to: LocalDate,
    loading: Boolean,
    onFromChange: (LocalDate) -> Unit,
    onToChange: (LocalDate) -> Unit,
    onApply: () -> Unit,
) {
    // DatePickerDialog is a framework dialog and needs an Android Context, which the click
    // handlers capture here.
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // LocalDate.toString gives ISO year-month-day text, matching the format in the comment
        // above.
        DateBox(
            label = stringResource(R.string.lb_adminatt_from),
            value = from.toString(),
            onClick = { pickDate(context, from, onFromChange) },
            modifier = Modifier.weight(1f),
        )
        DateBox(
            label = stringResource(R.string.lb_adminatt_to),
            value = to.toString(),
            onClick = { pickDate(context, to, onToChange) },
            modifier = Modifier.weight(1f),
        )
        // Disabled while a load is running, so this button cannot start an overlapping reload.
        TextButton(onClick = onApply, enabled = !loading) {
            Text("→")
        }
    }
}

/**
 * Android's picker counts months from 0 and LocalDate counts from 1. March has monthValue 3, goes
 * in as 2, comes back as 2 and becomes 3 again after the +1.
 */
private fun pickDate(context: Context, current: LocalDate, onPicked: (LocalDate) -> Unit) {
    DatePickerDialog(
        context,
        { _, year, month, day -> onPicked(LocalDate.of(year, month + 1, day)) },
        current.year,
        current.monthValue - 1,
        current.dayOfMonth,
    ).show()
}

/**
 * The whole value area is clickable, with a minimum height of 36dp so it stays an easy tap target.
 */
@Composable
private fun DateBox(label: String, value: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Text(
            text = label,
            color = qcMutedText,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(start = 4.dp, bottom = 2.dp),
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 36.dp)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.CenterStart,
        ) {
            Text(text = value, color = qcStrongText, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Builds one card per row from the row's user and session; an absent user still yields a card with
 * fallback text.
 */
@Composable
fun AdminAttendanceCard(item: LbAdminAttendanceRowDto) {
    // 没有会话的行不展示。
    val session = item.session ?: return
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The name falls back to the unknown-user string when the user is null or the name is
            // blank.
            val user = item.user
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = user?.name.orEmpty()
                        .ifBlank { stringResource(R.string.lb_material_unknown_user) },
                    color = qcStrongText,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // %05d pads to five digits, so 42 shows as 00042; a missing user or number shows
                // 00000.
                Text(
                    text = String.format("%05d", user?.employeeNumber ?: 0),
                    color = qcMutedText,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The group line is drawn only when a non-blank group name exists.
            user?.groupName?.takeIf { it.isNotBlank() }?.let { group ->
                Text(text = group, color = qcMutedText, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(6.dp))
            // An open session has no clock-out, so an em dash stands in for the end time.
            Text(
                text = stringResource(
                    R.string.lb_adminatt_span,
                    session.workDate,
                    adminAttTime(session.clockInAt),
                    session.clockOutAt?.let(::adminAttTime) ?: "—",
                ),
                color = qcStrongText,
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Computed on every recomposition with the current time, but shown only when the
                // session has a clock-out; a null result shows an empty string.
                val worked = workedMinutes(session.clockInAt, session.clockOutAt, session.pauses, OffsetDateTime.now())
                Text(
                    text = if (session.clockOutAt == null) {
                        stringResource(R.string.lb_adminatt_in_progress)
                    } else {
                        worked?.let { formatWorked(it) }.orEmpty()
                    },
                    color = qcMutedText,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The zero-height spacer adds no width in this Row; the two leading spaces in the
                // text separate the marker from the duration.
                if (session.autoClockedOut) {
                    Spacer(Modifier.height(0.dp))
                    Text(
                        text = "  " + stringResource(R.string.lb_adminatt_auto),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Each pause gets its own line in notice colour, and a pause not yet resumed shows an
            // em dash as its end.
            session.pauses.forEach { pause ->
                Text(
                    text = stringResource(
                        R.string.lb_att_pause_span,
                        adminAttTime(pause.pausedAt),
                        pause.resumedAt?.let(::adminAttTime) ?: "—",
                        pause.reason,
                    ),
                    color = qcNoticeText,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * The dialog is composed only while shown, so selectedId and selectedName reset every time it is
 * reopened.
 */
@Composable
private fun ForceClockInDialog(
    state: LbAdminAttUiState,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    var selectedId by remember { mutableStateOf<String?>(null) }
    var selectedName by remember { mutableStateOf("") }
    // Outside taps and the back button are ignored while a submission is running.
    AlertDialog(
        onDismissRequest = { if (!state.submitting) onDismiss() },
        title = { Text(stringResource(R.string.lb_adminatt_force)) },
        text = {
            Column {
                Text(
                    text = stringResource(R.string.lb_adminatt_force_body),
                    color = qcMutedText,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(8.dp))
                // The spinner replaces the dropdown while accounts are loading; the menu button
                // requests accounts again on every open.
                if (state.accountsLoading) {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else {
                    // The field shows only the chosen name. Choosing an item records both the id
                    // and the name, then closes the menu through the supplied dismiss.
                    CompactDropdownField(
                        value = selectedName,
                        placeholder = stringResource(R.string.lb_adminatt_pick_account),
                        height = 48.dp,
                    ) { dismiss ->
                        state.accounts.forEach { account ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(
                                            R.string.lb_aw_account_option,
                                            String.format("%05d", account.employeeNumber),
                                            account.name,
                                        ),
                                    )
                                },
                                onClick = {
                                    selectedId = account.id
                                    selectedName = account.name
                                    dismiss()
                                },
                            )
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { selectedId?.let(onConfirm) },
                enabled = selectedId != null && !state.submitting,
            ) { Text(stringResource(R.string.action_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !state.submitting) {
                // Cancel is disabled during submission, just like dismissing from outside.
                Text(stringResource(R.string.dialog_cancel))
            }
        },
    )
}

/**
 * Parses an ISO timestamp with an offset and formats it in that offset's own local time, without
 * converting to the device zone.
 */
private fun adminAttTime(iso: String): String =
    runCatching {
        // If parsing fails, the fallback keeps the first 16 characters and replaces T with a
        // space, so yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm; shorter strings are kept whole.
        OffsetDateTime.parse(iso).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
    }.getOrElse { iso.take(16).replace('T', ' ') }

/**
 * The when has no else branch, so it covers every case of the error type; adding a case will not
 * compile until it is mapped here.
 */
private fun adminAttErrorRes(error: LbAdminAttError): Int = when (error) {
    LbAdminAttError.InvalidRange -> R.string.lb_adminatt_error_range
    LbAdminAttError.UserNotFound -> R.string.lb_adminatt_error_user
    // Network and unknown errors reuse the login screen's messages rather than strings of their
    // own.
    LbAdminAttError.Network -> R.string.login_error_network
    LbAdminAttError.Unknown -> R.string.login_error_unknown
}
