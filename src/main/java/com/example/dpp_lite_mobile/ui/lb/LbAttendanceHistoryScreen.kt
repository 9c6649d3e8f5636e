/*
 * Shows one month of labour-attendance sessions and lets the user step between months or open the
 * attendance-adjust screen. The screen keeps the selected month in local state, and each change of
 * month asks the view model to load history for that month's first to last day. It then renders
 * whatever the view model's state holds: a spinner, an error with retry, an empty notice or a list
 * of session cards. Each card gets the same `now`, captured once, so sessions that are still open
 * are timed against one shared instant.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.example.dpp_lite_mobile.network.LbAttendanceHistorySessionDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.AttendanceAdjustActivity
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcNoticeText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText

import java.time.OffsetDateTime
import java.time.YearMonth

/** 劳保考勤历史页:按月切换并列出当月的打卡会话。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LbAttendanceHistoryScreen(
    onBack: () -> Unit,
    model: LbAttendanceViewModel = viewModel()
) {
    // The view model is the single source of `history`, `historyLoading` and `historyError`; this
    // screen only reads them and calls `loadHistory`.
    val uiState by model.state.collectAsState()
    val context = LocalContext.current
    // 中文注释:进入页面时的时刻,用于补算进行中会话的工时。
    val now = remember { OffsetDateTime.now() }
    // The month starts as the month that contains `now`, and it survives recomposition but not
    // leaving the screen.
    var month by remember { mutableStateOf(YearMonth.from(now)) }
    // Keyed on `month`, so each month change cancels any running effect and starts a new load. For
    // a 30-day month the range runs from day 1 to day 30.
    LaunchedEffect(month) {
        model.loadHistory(month.atDay(1), month.atEndOfMonth())
    }
    // The edit action in the top bar starts a separate Activity, so returning from it does not
    // reload history by itself.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.lb_att_history_title), color = qcStrongText, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, null, tint = qcStrongText) } },
                // 中文注释:补卡入口。
                actions = {
                    IconButton(onClick = {
                        context.startActivity(AttendanceAdjustActivity.newIntent(context))
                    }) { Icon(Icons.Filled.Edit, contentDescription = null, tint = qcStrongText) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground)
            )
        },
        containerColor = qcPageBackground
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // 月份切换条:左右按钮 + 当前年月
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // `minusMonths` rolls across years, so January steps back to December of the
                // previous year. There is no lower limit.
                IconButton(onClick = { month = month.minusMonths(1) }) {
                    Icon(Icons.Filled.ChevronLeft, null, tint = qcStrongText)
                }
                // `YearMonth.toString()` gives the ISO year-month form, such as 2024-05.
                Text(
                    month.toString(),
                    modifier = Modifier.weight(1f),
                    color = qcStrongText,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                // There is no upper limit, so future months can be selected and simply load an
                // empty or failed range.
                IconButton(onClick = { month = month.plusMonths(1) }) {
                    Icon(Icons.Filled.ChevronRight, null, tint = qcStrongText)
                }
            }
            Box(modifier = Modifier.fillMaxSize()) {
                // The order of these branches matters. The spinner and the error view appear only
                // while `history` is empty, so a list that is already shown stays on screen during
                // a reload or after a failed reload.
                when {
                    uiState.historyLoading && uiState.history.isEmpty() -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) { CircularProgressIndicator() }
                    // `historyError!!` cannot be null here because the branch condition has just
                    // checked it.
                    uiState.historyError != null && uiState.history.isEmpty() -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                stringResource(attendanceErrorRes(uiState.historyError!!)),
                                modifier = Modifier.padding(horizontal = 24.dp),
                                color = MaterialTheme.colorScheme.error
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            // Retry uses the same month bounds as the effect, so it repeats
                            // exactly the load that failed.
                            TextButton(onClick = { model.loadHistory(month.atDay(1), month.atEndOfMonth()) }) {
                                Text(stringResource(R.string.common_retry))
                            }
                        }
                    }
                    // This branch is reached only when nothing is loading, there is no error and
                    // the list is empty.
                    uiState.history.isEmpty() -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(stringResource(R.string.lb_att_history_empty), color = qcMutedText)
                    }
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // 中文注释:以会话 id 作为稳定 key。
                        items(uiState.history, key = { it.id }) { AttendanceSessionCard(it, now) }
                    }
                }
            }
        }
    }
}

/**
 * Renders one session as a card with a header row, a clock-in and clock-out span, an optional
 * auto-clock-out warning and one line per pause.
 */
@Composable
internal fun AttendanceSessionCard(session: LbAttendanceHistorySessionDto, now: OffsetDateTime) {
    // 中文注释:工时随重组直接计算,进行中会话按 now 补算。
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // `workDate` is shown as the raw string from the DTO, with no parsing or
                // formatting.
                Text(session.workDate, modifier = Modifier.weight(1f), color = qcStrongText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // Worked time is computed from clock-in, clock-out, pauses and `now`. When
                // `workedMinutes` returns null the text is empty, because `formatWorked` runs only
                // on a non-null value.
                Text(workedMinutes(session.clockInAt, session.clockOutAt, session.pauses, now)?.let(::formatWorked) ?: "", color = qcStrongText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            }
            // A session with no clock-out yet shows a dash in place of the end time.
            Text(stringResource(R.string.lb_att_session_span, attendanceTime(session.clockInAt), session.clockOutAt?.let { attendanceTime(it) } ?: "—"), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
            // This warning is driven only by the server's `autoClockedOut` flag and uses the error
            // colour to stand out.
            if (session.autoClockedOut) Text(stringResource(R.string.lb_att_auto_clocked_out), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            // Pauses are listed in the order the DTO gives them. A pause with no `resumedAt` shows
            // a dash, and `reason` is passed straight into the string format.
            session.pauses.forEach { pause ->
                Text(
                    stringResource(R.string.lb_att_pause_span, attendanceTime(pause.pausedAt), pause.resumedAt?.let { attendanceTime(it) } ?: "—", pause.reason),
                    color = qcNoticeText,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
