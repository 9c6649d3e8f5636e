/*
 * Shows one summary line of job counts by status. Jobs are refreshed once on entry, grouped by
 * fgbJobStatus, and printed in a fixed status order; a loading or error line replaces the counts
 * when needed.
 */
package com.example.dpp_lite_mobile.ui.supervisor

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.admin.`ComposableSingletons$AdminHomeKt`
import com.example.dpp_lite_mobile.ui.workschedule.FgbWorkJobsViewModel
import com.example.dpp_lite_mobile.ui.workschedule.fgbJobStatus
import com.example.dpp_lite_mobile.ui.workschedule.fgbStatusLabelRes

/** The FGB work schedule card's summary: what the schedule is for, then how many jobs have each status. */
@Composable
fun FgbWorkScheduleSummary(model: FgbWorkJobsViewModel = viewModel()) {
    val state by model.state.collectAsState()
    // Keyed on Unit, so the refresh runs once when the summary enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }
    // Jobs by status, in the order the schedule ranks them: "In progress: 2 · Delayed: 1".
    val byStatus = state.jobs.groupingBy { fgbJobStatus(it) }.eachCount()
    // Only the five listed statuses can appear, and only those with at least one job, so an empty
    // job list or one with only unlisted statuses gives an empty line.
    val counts = listOf("pending", "inProgress", "paused", "delayed", "completed").filter { it in byStatus }
        .map { stringResource(fgbStatusLabelRes(it)) + ": " + byStatus.getValue(it) }
    val text = when {
        // An error wins over loading and over any jobs already held.
        state.loadError != null -> stringResource(R.string.admin_counts_error)
        state.isLoading && state.jobs.isEmpty() -> stringResource(R.string.admin_loading_counts)
        else -> counts.joinToString(" · ")
    }
    `ComposableSingletons$AdminHomeKt`.fgbWorkScheduleCardSummary()
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}
