/*
 * Loads one work job and its items into the view model's state, ignoring the outcome if the detail
 * view has since switched to another job.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.update

internal suspend fun FgbWorkJobsViewModel.loadDetailRequest(jobId: String) {
    try {
        val d = ApiClient.mobileApi.getFgbWorkJob(jobId)
        // Besides filling the detail, the fetched job also replaces the matching entry in the jobs
        // list.
        _state.update { s ->
            if (s.detailJobId != jobId) s
            else
                s.copy(
                    detailLoading = false,
                    detailError = null,
                    detailJob = d.job,
                    detailItems = d.items,
                    jobs = s.jobs.map { if (it.id == jobId) d.job else it },
                )
        }
    } catch (e: Throwable) {
        _state.update {
            if (it.detailJobId != jobId) it
            else it.copy(detailLoading = false, detailError = classifyWorkScheduleError(e))
        }
    }
}
