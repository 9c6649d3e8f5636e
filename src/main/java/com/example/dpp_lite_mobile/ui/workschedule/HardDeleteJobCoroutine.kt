/*
 * Calls the permanent-delete endpoint for one job and, if it succeeds, removes that id from
 * deletedJobs rather than from jobs. A failed call sets a classified actionError, and both
 * outcomes clear actionInFlight.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.update

/** Permanently deletes a job and removes it from the deleted-jobs list. */
internal suspend fun hardDeleteJobCoroutine(
    model: FgbWorkJobsViewModel,
    id: String,
) {
    val flow = model._state
    runCatching {
        ApiClient.mobileApi.hardDeleteFgbWorkJob(id)
    }.onFailure { err ->
        flow.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(err)) }
        // This returns from the whole function, so deletedJobs stays as it was after a failure.
        return
    }
    runCatching {
        flow.update {
            it.copy(
                actionInFlight = false,
                actionError = null,
                deletedJobs = it.deletedJobs.filterNot { row -> row.id == id },
            )
        }
    }.onFailure { err ->
        flow.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(err)) }
    }
}
