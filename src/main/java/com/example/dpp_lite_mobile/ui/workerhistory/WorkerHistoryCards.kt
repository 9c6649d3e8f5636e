/*
 * Renders the building blocks of the worker history screens: role and error labels, amount and
 * hour text, a role picker, label/value rows, bordered cards, and cards for one account's day, one
 * account's month and a worker's summary. Every card is built from OutlinedCard holding a
 * PersonHeader and a stack of LabelValue rows. Role keys go through roleLabel for display, and
 * amounts and seconds go through amounts and hours. DailyRowCard takes the current time from its
 * caller and recomputes today's running time on each call.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.CurrencyAmount
import com.example.dpp_lite_mobile.network.DailyAccountRow
import com.example.dpp_lite_mobile.network.MonthlyAccountRow
import com.example.dpp_lite_mobile.network.TaskCountByName
import com.example.dpp_lite_mobile.network.WorkerHistorySummary
import com.example.dpp_lite_mobile.ui.attendanceadjust.isoToTime
import com.example.dpp_lite_mobile.ui.common.Avatar
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcFailText
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import java.util.Locale

/** Border of the worker rows and cards of the history screens. */
val WhPillBorder: Color = qcCardBorder

/**
 * Maps a role key to its display string; any key not listed, "worker" included, falls back to the
 * worker label.
 */
internal fun roleLabel(role: String): Int = when (role) {
    "supervisor" -> R.string.role_supervisor
    "manager" -> R.string.role_manager
    "generalManager" -> R.string.role_general_manager
    "admin" -> R.string.role_admin
    "shopWorker" -> R.string.role_shop_worker
    else -> R.string.role_worker
}

/**
 * An expression `when` with no else branch, so any new WhError value will not compile until it is
 * given a string here.
 */
internal fun whErrorText(error: WhError): Int = when (error) {
    WhError.Forbidden -> R.string.wh_error_forbidden
    WhError.InvalidRequest -> R.string.wh_error_invalid
    WhError.NotFound -> R.string.wh_error_not_found
    WhError.Network -> R.string.wh_error_network
    WhError.Unknown -> R.string.wh_error_unknown
}

/** Amounts per currency, e.g. "12,500 LAK · 3 USD"; a dash when there are none. */
internal fun amounts(list: List<CurrencyAmount>): String =
    list.joinToString(" · ") { "%,.0f %s".format(Locale.US, it.amount, it.currency) }.ifEmpty { "—" }

/**
 * Converts seconds to hours with one decimal. For example, 5400 gives "1.5 h" and 5000 gives "1.4
 * h". Locale.US keeps the dot separator whatever the device locale.
 */
internal fun hours(seconds: Double): String = "%.1f h".format(Locale.US, seconds / 3600)

/** A role choice among [WORKER_HISTORY_ROLES]. */
@Composable
internal fun RoleField(role: String, onRole: (String) -> Unit, modifier: Modifier = Modifier) {
    // Each menu item reports the chosen role before closing the menu; the field shows the current
    // role's label.
    CompactDropdownField(value = stringResource(roleLabel(role)), modifier = modifier) { close ->
        WORKER_HISTORY_ROLES.forEach { r ->
            DropdownMenuItem(text = { Text(stringResource(roleLabel(r))) }, onClick = { onRole(r); close() })
        }
    }
}

/**
 * One line with the muted label taking the spare width and the value at its natural width on the
 * right. Color.Unspecified leaves the value in the default text colour.
 */
@Composable
internal fun LabelValue(label: String, value: String, color: Color = Color.Unspecified) {
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(label, Modifier.weight(1f), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
        Text(value, color = color, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * A flat card with a 1 dp border and 12 dp padding. The content sits in a Column, so successive
 * rows inside it stack vertically.
 */
@Composable
internal fun OutlinedCard(content: @Composable () -> Unit) {
    Card(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, WhPillBorder),
    ) { Column(Modifier.padding(12.dp)) { content() } }
}

/**
 * Avatar, name, padded number with role, and a caller-supplied trailing slot at the right edge.
 */
@Composable
private fun PersonHeader(name: String, number: Int, role: String, imageId: String?, trailing: @Composable () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Avatar(imageId, size = 36.dp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(name, fontWeight = FontWeight.SemiBold)
            // The number is zero-padded to five digits, so 7 shows as "#00007".
            Text("#%05d  ·  %s".format(number, stringResource(roleLabel(role))), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
        }
        // The trailing slot comes after the weighted column, so it is pushed to the right end of
        // the row.
        trailing()
    }
}

/**
 * One account's day. On today a working account's time runs on: the seconds since the rows were
 * fetched ([fetchedAt]) up to [now] are added to the worked time.
 */
@Composable
fun DailyRowCard(row: DailyAccountRow, isToday: Boolean, fetchedAt: Long, now: Long) {
    // Time is extended only when the day shown is today, the account is working and a fetch time
    // is known (greater than zero).
    val running = isToday && row.currentState == "working" && fetchedAt > 0
    // Adds the seconds since the fetch. For example, 3600 worked seconds fetched 90,000 ms ago
    // give 3690 s, shown as "1.0 h". The coercion keeps a clock set before fetchedAt from
    // subtracting time.
    val worked = row.workedSeconds + if (running) ((now - fetchedAt).coerceAtLeast(0) / 1000.0) else 0.0
    OutlinedCard {
        PersonHeader(row.name, row.employeeNumber, row.role, row.profileImageId) {
            Text(
                stringResource(
                    when (row.currentState) {
                        "working" -> R.string.wh_state_working
                        "paused" -> R.string.wh_state_paused
                        else -> R.string.wh_state_off
                    },
                ),
                style = MaterialTheme.typography.labelMedium,
            )
        }
        LabelValue(stringResource(R.string.wh_daily_clock_in), isoToTime(row.clockInAt))
        LabelValue(stringResource(R.string.wh_daily_clock_out), isoToTime(row.clockOutAt))
        LabelValue(stringResource(R.string.wh_daily_total_hours), hours(worked))
        // A null task count hides the row entirely, while zero still shows it.
        row.completedTaskCount?.let { LabelValue(stringResource(R.string.wh_daily_row_tasks), it.toString()) }
        // A null list hides the row. An empty list shows "0" in the default colour, and a
        // non-empty list shows its size in the QC failure colour.
        row.qcFailedTasks?.let { failed ->
            LabelValue(stringResource(R.string.wh_daily_row_qc_failed), failed.size.toString(), if (failed.isEmpty()) Color.Unspecified else qcFailText)
        }
        LabelValue(stringResource(R.string.wh_daily_row_earnings), amounts(row.earnings))
    }
}

/** One account's month: days attended, worked hours, tasks, QC failures and earnings. */
@Composable
fun MonthlyRowCard(row: MonthlyAccountRow) {
    OutlinedCard {
        // The empty lambda leaves the header's trailing slot blank, since monthly rows show no
        // current state.
        PersonHeader(row.name, row.employeeNumber, row.role, row.profileImageId) {}
        LabelValue(stringResource(R.string.wh_monthly_tile_days), row.attendanceDays.toString())
        LabelValue(stringResource(R.string.wh_monthly_worked), hours(row.monthWorkedSeconds))
        row.completedTaskCount?.let { LabelValue(stringResource(R.string.wh_monthly_tile_tasks), it.toString()) }
        // Shows only the count of the failed tasks, and is hidden when the list is null.
        row.qcFailedTasks?.let { LabelValue(stringResource(R.string.wh_daily_row_qc_failed), it.size.toString()) }
        LabelValue(stringResource(R.string.wh_daily_row_earnings), amounts(row.earnings))
    }
}

@Composable
private fun CountsByName(title: String, counts: List<TaskCountByName>) {
    // An empty list draws nothing, not even the title.
    if (counts.isEmpty()) return
    Text(title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp))
    counts.forEach { LabelValue(it.workName, it.count.toString()) }
}

/** A worker's summary over a range (or all time): tasks, QC failures, hours and earnings. */
@Composable
fun SummaryBody(summary: WorkerHistorySummary) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        LabelValue(stringResource(R.string.wh_d_child_jobs), summary.totalChildJobCount.toString())
        LabelValue(stringResource(R.string.wh_d_total_tasks), summary.totalTaskCount.toString())
        // Averages and hours are shown to one decimal with a dot separator.
        LabelValue(stringResource(R.string.wh_d_avg_tasks_day), "%.1f".format(Locale.US, summary.avgTasksPerDay))
        LabelValue(stringResource(R.string.wh_d_days_attended), summary.daysAttended.toString())
        LabelValue(stringResource(R.string.wh_d_net_hours), "%.1f".format(Locale.US, summary.netWorkingHours))
        LabelValue(stringResource(R.string.wh_d_gross_hours), "%.1f".format(Locale.US, summary.grossSessionHours))
        LabelValue(stringResource(R.string.wh_d_paused_hours), "%.1f".format(Locale.US, summary.pausedHours))
        LabelValue(stringResource(R.string.wh_d_total_earnings), amounts(summary.totalEarnings))
        LabelValue(stringResource(R.string.wh_d_avg_daily_earnings), amounts(summary.avgDailyEarnings))
        LabelValue(stringResource(R.string.wh_d_qc_failed_total), summary.totalQcFailedTaskCount.toString())
        CountsByName(stringResource(R.string.wh_d_task_by_name), summary.taskCountByWorkName)
        // The "no QC failures" note takes the place of the per-name list, which draws nothing when
        // empty.
        if (summary.qcFailedTaskCountByWorkName.isEmpty()) {
            Text(stringResource(R.string.wh_d_no_qc_failed), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
        }
        CountsByName(stringResource(R.string.wh_d_qc_failed_by_name), summary.qcFailedTaskCountByWorkName)
        // Pause reasons are mapped into TaskCountByName so the same name/count list renders them.
        CountsByName(stringResource(R.string.wh_d_pause_reasons), summary.pauseReasons.map { TaskCountByName(it.reason, it.count) })
    }
}
