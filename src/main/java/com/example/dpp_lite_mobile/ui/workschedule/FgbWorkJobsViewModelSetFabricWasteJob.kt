/*
 * Sends the fabric waste entries for one job and merges the job returned by the server into the
 * view model's shared state. On success, that job replaces the matching item in the jobs list, and
 * the open detail when it shows the same job, and the waste context is cleared. On failure, only a
 * classified error is stored. Both paths reset actionInFlight to false.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FabricWasteEntryPatch
import com.example.dpp_lite_mobile.network.PatchFgbWasteRequest
import kotlinx.coroutines.flow.update

/** 生地ロスを送信し、返却された Job で一覧と詳細を差し替える。 */
internal suspend fun FgbWorkJobsViewModel.setFabricWasteJob(jobId: String, entries: List<FabricWasteEntryPatch>) {
    runCatching {
        // Any exception thrown by this call lands in onFailure instead of reaching the caller.
        ApiClient.mobileApi.patchFgbWorkJobWaste(
            id = jobId,
            body = PatchFgbWasteRequest(fabricWastes = entries),
        )
    }.onSuccess { res ->
        _state.update { s ->
            s.copy(
                jobs = s.jobs.map { if (it.id == jobId) res.job else it },
                detailJob = if (s.detailJobId == jobId) res.job else s.detailJob,
                actionInFlight = false,
                actionError = null,
                wasteContext = null,
            )
        }
    }.onFailure { e ->
        _state.update { it.copy(actionError = classifyWorkScheduleError(e), actionInFlight = false) }
    }
}
