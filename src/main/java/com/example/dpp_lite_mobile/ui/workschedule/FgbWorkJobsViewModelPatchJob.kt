/*
 * Sends a patch for one job and stores the job the server returns, clearing the in-flight flag on
 * success or failure.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.PatchFgbWorkJobRequest
import kotlinx.coroutines.flow.update

internal suspend fun FgbWorkJobsViewModel.patchJobRequest(
    jobId: String,
    body: PatchFgbWorkJobRequest,
) {
    try {
        val r = ApiClient.mobileApi.patchFgbWorkJob(jobId, body)
        // The returned job replaces the list entry with this id, and replaces the detail copy only
        // if this job is open in detail.
        _state.update { s ->
            s.copy(
                jobs = s.jobs.map { if (it.id == jobId) r.job else it },
                actionInFlight = false,
                actionError = null,
                detailJob = if (s.detailJobId == jobId) r.job else s.detailJob,
            )
        }
    } catch (e: Throwable) {
        _state.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(e)) }
    }
}
