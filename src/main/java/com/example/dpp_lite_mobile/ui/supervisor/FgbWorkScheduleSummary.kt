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
import java.time.LocalDate

/** The FGB work schedule card's summary: what the schedule is for, then the jobs still open and how many of them are past their due date. */
@Composable
fun FgbWorkScheduleSummary(model: FgbWorkJobsViewModel = viewModel()) {
    val state by model.state.collectAsState()
    LaunchedEffect(Unit) { model.refresh() }
    val today = LocalDate.now().toString()
    val open = state.jobs.filter { it.completedQuantity < it.orderQuantity }
    val text = when {
        state.loadError != null -> stringResource(R.string.admin_counts_error)
        state.isLoading && state.jobs.isEmpty() -> stringResource(R.string.admin_loading_counts)
        // ISO dates compare as text.
        else -> stringResource(R.string.work_schedule_cell_count, open.size, open.count { (it.dueDate ?: today) < today })
    }
    `ComposableSingletons$AdminHomeKt`.`lambda$-1213703743`()
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}
