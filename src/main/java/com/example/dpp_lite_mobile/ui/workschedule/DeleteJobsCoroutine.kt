/*
 * Deletes the given jobs on the server, optionally restoring inventory, and then drops them from
 * the local jobs list. A failure only sets actionError and leaves the list untouched.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.BulkDeleteFgbWorkJobsRequest
import com.example.dpp_lite_mobile.network.DeleteFgbWorkJobRequest
import kotlinx.coroutines.flow.update

internal suspend fun deleteJobsCoroutine(
    model: FgbWorkJobsViewModel,
    ids: List<String>,
    restoreInventory: Boolean,
) {
    val flow = model._state
    runCatching {
        // Exactly one id uses the single-job endpoint. Zero or several ids go through the bulk
        // endpoint, so an empty list still makes a bulk call.
        if (ids.size == 1) {
            ApiClient.mobileApi.deleteFgbWorkJob(
                id = ids.first(),
                body = DeleteFgbWorkJobRequest(restoreInventory = restoreInventory),
            )
        } else {
            ApiClient.mobileApi.bulkDeleteFgbWorkJobs(
                BulkDeleteFgbWorkJobsRequest(ids = ids, restoreInventory = restoreInventory),
            )
        }
    }.onFailure { err ->
        flow.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(err)) }
        return
    }
    runCatching {
        flow.update {
            // Each row is checked against this set. Duplicate ids collapse, so ids ["a","b"]
            // remove rows a and b, and ids missing from jobs change nothing.
            val removeSet = ids.toSet()
            it.copy(
                actionInFlight = false,
                actionError = null,
                jobs = it.jobs.filterNot { row -> row.id in removeSet },
            )
        }
    }.onFailure { err ->
        flow.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(err)) }
    }
}
