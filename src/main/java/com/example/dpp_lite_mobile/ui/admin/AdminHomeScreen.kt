package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.finalqc.FinalQcActivity
import com.example.dpp_lite_mobile.ui.payroll.PayrollActivity
import com.example.dpp_lite_mobile.ui.shipping.ShippingActivity
import com.example.dpp_lite_mobile.ui.supervisor.SupervisorHome
import com.example.dpp_lite_mobile.ui.workerhistory.WorkerHistoryActivity
import com.example.dpp_lite_mobile.ui.workschedule.BatchSettingActivity
import com.example.dpp_lite_mobile.ui.workschedule.WorkScheduleActivity

// In a file of its own name: the compiler names AdminHome.kt's lambdas ComposableSingletons$AdminHomeKt,
// the object that ComposableSingletonsAdminHome.kt holds.

/** The roles that may download payroll, as the server allows it. */
private val PAYROLL_ROLES = setOf("admin", "manager", "generalManager")

/**
 * The home of the supervisor, admin, manager and general manager: the supervisor dashboard, run
 * for [role], followed by the work cards (a line-batch factory's batch settings and job calendar,
 * worker history and, for the roles that may, payroll) and the action cards (final QC, shipping).
 */
@Composable
fun AdminHome(userCode: String, userId: String, role: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val open = { intent: android.content.Intent -> context.startActivity(intent) }
    SupervisorHome(currentUserCode = userCode, selfUserId = userId, modifier = modifier, viewerRole = role, moreCards = { operationMode ->
        SectionHeader(R.string.admin_section_work)
        if (operationMode == "line_batch") {
            DashboardCard(
                icon = Icons.Default.Settings,
                titleRes = R.string.batch_setting_title,
                onClick = { open(BatchSettingActivity.newIntent(context)) },
                summary = `ComposableSingletons$AdminHomeKt`.batchSettingCardSummary,
            )
            DashboardCard(
                icon = Icons.Default.CalendarMonth,
                titleRes = R.string.work_schedule_title,
                onClick = { open(WorkScheduleActivity.newIntent(context)) },
                summary = {
                    Text(
                        stringResource(R.string.work_schedule_card_summary),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                },
            )
        }
        DashboardCard(
            icon = Icons.Default.History,
            titleRes = R.string.wh_title,
            onClick = { open(WorkerHistoryActivity.newIntent(context)) },
            summary = `ComposableSingletons$AdminHomeKt`.workerHistoryCardSummary,
        )
        if (role in PAYROLL_ROLES) {
            DashboardCard(
                icon = Icons.Default.Payments,
                titleRes = R.string.payroll_title,
                onClick = { open(PayrollActivity.newIntent(context)) },
                summary = {
                    Text(
                        stringResource(R.string.payroll_summary_desc),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                },
            )
        }
        SectionHeader(R.string.admin_section_action)
        // The QC card stands out in the primary colour, which its white summary is written for.
        DashboardCard(
            icon = Icons.Default.FactCheck,
            titleRes = R.string.final_qc_title,
            onClick = { open(FinalQcActivity.newIntent(context)) },
            summary = `ComposableSingletons$AdminHomeKt`.qualityCheckSummary,
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = Color.White,
        )
        DashboardCard(
            icon = Icons.Default.LocalShipping,
            titleRes = R.string.shipping_title,
            onClick = { open(ShippingActivity.newIntent(context)) },
            summary = `ComposableSingletons$AdminHomeKt`.shippingCardSummary,
        )
    })
}
