/*
 * Restores a deleted job on the server and moves it from the deleted list back into the jobs list.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.update

internal suspend fun FgbWorkJobsViewModel.restoreJobRequest(id: String) {
    try {
        val r = ApiClient.mobileApi.restoreFgbWorkJob(id)
        // Any existing entry with the same id is removed first, so the restored job appears once,
        // at the top.
        _state.update { s ->
            s.copy(
                jobs = listOf(r.job) + s.jobs.filter { it.id != id },
                actionInFlight = false,
                actionError = null,
                deletedJobs = s.deletedJobs.filter { it.id != id },
            )
        }
    } catch (e: Throwable) {
        _state.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(e)) }
    }
}
