/*
 * Renders one entry of the deleted-jobs list by index and hands DeletedJobRow the shared in-flight
 * flag plus restore and delete callbacks for that job.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.FgbWorkJobDto

class DeletedTabItemRow(
    private val items: List<Any?>,
    private val state: FgbWorkJobsUiState,
    private val onRestore: (FgbWorkJobDto) -> Unit,
    private val onHardDelete: (FgbWorkJobDto) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry is not an FgbWorkJobDto, and an index outside items throws
        // too.
        val job = items[index] as FgbWorkJobDto
        // Both lambdas capture this row's job, so each button acts only on its own entry.
        DeletedJobRow(
            job,
            state.actionInFlight,
            { onRestore(job) },
            { onHardDelete(job) }
        )
    }
}
