/*
 * Picks the screen shown after login from the role string of a LoggedInUser. Shop workers get one
 * card that opens the retail QC activity, and workers get a scrolling column with attendance, the
 * rework notice, today's work and a two-cell grid. The admin-tier roles hand off to AdminHome, and
 * any other role sees a centered message from a string resource. Each destination screen is opened
 * by starting an activity with the intent that activity's newIntent(context) builds.
 */
package com.example.dpp_lite_mobile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.ui.admin.AdminHome
import com.example.dpp_lite_mobile.ui.admin.ManageGridCell
import com.example.dpp_lite_mobile.ui.admin.ManageGroupCard
import com.example.dpp_lite_mobile.ui.admin.SectionHeader
import com.example.dpp_lite_mobile.ui.attendance.AttendanceCard
import com.example.dpp_lite_mobile.ui.home.TodaysWorkCard
import com.example.dpp_lite_mobile.ui.login.LoggedInUser
import com.example.dpp_lite_mobile.ui.qcfailed.ReworkBanner
import com.example.dpp_lite_mobile.ui.qctask.QcTaskReviewActivity
import com.example.dpp_lite_mobile.ui.retailqc.RetailQcActivity
import com.example.dpp_lite_mobile.ui.workcontrol.QualityCheckCard
import com.example.dpp_lite_mobile.ui.workcontrol.retailQcBlue
import com.example.dpp_lite_mobile.ui.workerhistory.MyHistoryDashboardActivity

/**
 * Post-login body chosen by the user's role. Unknown roles fall back to
 * a placeholder message.
 */
@Composable
internal fun RoleBody(user: LoggedInUser) {
    // Roles are matched by exact string equality, so a role that differs only in case or spelling
    // lands in the else branch and gets the placeholder.
    when (user.role) {
        // Shop workers get a single Retail QC entry card.
        "shopWorker" -> {
            // The context is read during composition and captured by the click lambdas below,
            // which need it to start activities.
            val context = LocalContext.current
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The click lambda is remembered with the context as its key, so recompositions
                // reuse the same lambda until the context changes.
                QualityCheckCard(
                    title = R.string.retail_qc_title,
                    containerColor = Color.White,
                    contentColor = retailQcBlue,
                    border = BorderStroke(1.dp, retailQcBlue),
                    onClick = remember(context) {
                        { context.startActivity(RetailQcActivity.newIntent(context)) }
                    },
                )
            }
        }
        // Workers see their attendance card, the rework notice and a grid with their history and QC
        // entries.
        "worker" -> {
            val context = LocalContext.current
            // verticalScroll comes before padding, so the bottom padding belongs to the scrolled
            // content and the last card can scroll clear of the screen edge.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 16.dp),
            ) {
                // The activity's AttendanceViewModel, shared with the gate: a clock-out here brings
                // the gate back.
                AttendanceCard()
                // Each section header is followed by a Box with 16.dp horizontal padding, which
                // lines the banner and the work card up with the section text.
                SectionHeader(R.string.worker_section_notice)
                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    ReworkBanner()
                }
                SectionHeader(R.string.worker_section_work)
                // Today's jobs; tapped, the piece workflow (Today, My work, QC, Rework).
                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    // The userId is passed down so the card can show the jobs that belong to this
                    // user.
                    TodaysWorkCard(user.userId)
                }
                // Both grid cells share one Row with 12.dp spacing, so the history and QC entries
                // sit side by side.
                ManageGroupCard {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The title is passed as a resource id, but the description is resolved
                        // here with stringResource, so it follows the current locale on each
                        // recomposition.
                        ManageGridCell(
                            icon = Icons.Filled.Insights,
                            title = R.string.mywh_title,
                            onClick = remember(context) {
                                { context.startActivity(MyHistoryDashboardActivity.newIntent(context)) }
                            },
                            description = stringResource(R.string.mywh_summary),
                        )
                        // The QC cell is always shown. When canQc is false, it is shown with
                        // enabled set to false.
                        ManageGridCell(
                            icon = Icons.Filled.Checklist,
                            title = R.string.quality_check_title,
                            onClick = remember(context) {
                                { context.startActivity(QcTaskReviewActivity.newIntent(context)) }
                            },
                            description = stringResource(R.string.quality_check_cell_desc),
                            enabled = user.canQc,
                        )
                    }
                }
            }
        }
        // All admin-tier roles share the AdminHome surface; `role` is passed through.
        "supervisor", "admin", "manager", "generalManager" -> AdminHome(
            userCode = user.userCode,
            userId = user.userId,
            role = user.role,
        )
        else -> PlaceholderBody(messageRes = R.string.worker_home_placeholder)
    }
}

/**
 * Centered static "Worker Logined" label.
 */
@Composable
private fun WorkerLoginedBody() {
    // The label text is hard-coded, not read from a string resource, so it is not translated.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "Worker Logined",
            style = MaterialTheme.typography.headlineMedium,
        )
    }
}

/**
 * Centered message taken from a string resource.
 */
@Composable
private fun PlaceholderBody(messageRes: Int) {
    // The message fills the whole body and is centered on both axes, the same way as the label
    // above.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The onSurfaceVariant color makes this fallback text quieter than regular content.
        Text(
            text = stringResource(messageRes),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
