/*
 * Deletes one item by its id and, after success, clears the detail flag and error before reloading
 * the detail of jobId. Errors from either step go to detailActionError.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.update

/**
 * Deletes a single item of a job, then reloads the job's detail.
 */
internal suspend fun deleteItemCoroutine(
    model: FgbWorkJobsViewModel,
    itemId: String,
    jobId: String,
) {
    val flow = model._state
    runCatching {
        ApiClient.mobileApi.deleteFgbWorkJobItem(itemId)
    }.onFailure { err ->
        flow.update { it.copy(detailActionInFlight = false, detailActionError = classifyWorkScheduleError(err)) }
        return
    }
    runCatching {
        // The flag is cleared before the reload starts, so it already reads false while the detail
        // is being fetched.
        flow.update { it.copy(detailActionInFlight = false, detailActionError = null) }
        model.loadDetailRequest(jobId)
    }.onFailure { err ->
        flow.update { it.copy(detailActionInFlight = false, detailActionError = classifyWorkScheduleError(err)) }
    }
}
