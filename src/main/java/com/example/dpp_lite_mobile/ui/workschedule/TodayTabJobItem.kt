/*
 * Renders one lazy-list row as a job card, passing shared workflow flags and setting the shared
 * selected-job state when the card asks for the task selector.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.FgbWorkJobDto

internal class TodayTabJobItem(
    private val items: List<FgbWorkJobDto>,
    private val state: WorkflowUiState,
    private val taskSelectorJob: MutableState<FgbWorkJobDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val job = items[index]
        // The callback is remembered per job, so recomposition reuses it until this row holds a
        // different job.
        TodayJobCard(
            job = job,
            qcEnabled = state.qcEnabled,
            busy = state.actionInFlight,
            // Selecting a job opens the task selector for it
            onOpenTaskSelector = remember(job) { { taskSelectorJob.value = job } },
        )
    }
}
