/*
 * Shows one line summarising the worker chart. It loads the chart model only if nothing is loaded
 * yet, then shows an error, a loading text, or the active worker and piece totals.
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
import com.example.dpp_lite_mobile.ui.workerchart.WorkerChartViewModel

/** The worker chart card's summary: this month's active workers and pieces, from the chart the card opens. */
@Composable
fun WorkerChartSummary(model: WorkerChartViewModel = viewModel()) {
    val state by model.state.collectAsState()
    // Keyed on Unit, the check runs once on entry, and a model that already holds loaded data is
    // not fetched again.
    LaunchedEffect(Unit) { if (!state.loaded) model.load() }
    val text = when {
        // An error takes precedence even when totals were loaded earlier.
        state.error != null -> stringResource(R.string.admin_counts_error)
        !state.loaded -> stringResource(R.string.worker_chart_loading)
        else -> stringResource(R.string.worker_chart_card_summary, state.totals.activeWorkerCount, state.totals.totalPieceCount)
    }
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}
