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

/** The FGB work schedule card's summary: what the schedule is for, then the jobs not completed and how many of them are delayed. */
@Composable
fun FgbWorkScheduleSummary(model: FgbWorkJobsViewModel = viewModel()) {
    val state by model.state.collectAsState()
    LaunchedEffect(Unit) { model.refresh() }
    val statuses = state.jobs.map { fgbJobStatus(it) }
    val text = when {
        state.loadError != null -> stringResource(R.string.admin_counts_error)
        state.isLoading && state.jobs.isEmpty() -> stringResource(R.string.admin_loading_counts)
        else -> stringResource(R.string.work_schedule_cell_count, statuses.count { it != "completed" }, statuses.count { it == "delayed" })
    }
    `ComposableSingletons$AdminHomeKt`.`lambda$-1213703743`()
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}
