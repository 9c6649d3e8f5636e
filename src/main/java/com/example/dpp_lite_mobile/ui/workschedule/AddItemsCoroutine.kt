/*
 * Sends an add-items request for a job. Only after it succeeds does this clear the detail-action
 * flag and error and ask the model to reload that job's detail. A failure in either phase is
 * classified into detailActionError.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.AddFgbItemsRequest
import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.update

/**
 * Adds additionalQuantity items to jobId, then calls loadDetail; every path ends with
 * detailActionInFlight false.
 */
internal suspend fun addItemsCoroutine(
    model: FgbWorkJobsViewModel,
    jobId: String,
    additionalQuantity: Int,
) {
    val flow = model._state
    runCatching {
        ApiClient.mobileApi.addFgbWorkJobItems(jobId, AddFgbItemsRequest(additionalQuantity))
    }.onFailure { err ->
        flow.update { it.copy(detailActionInFlight = false, detailActionError = classifyWorkScheduleError(err)) }
        // Because onFailure is inline, this return exits addItemsCoroutine itself, so a failed add
        // never triggers the reload.
        return
    }
    runCatching {
        flow.update { it.copy(detailActionInFlight = false, detailActionError = null) }
        model.loadDetailRequest(jobId)
    }.onFailure { err ->
        flow.update { it.copy(detailActionInFlight = false, detailActionError = classifyWorkScheduleError(err)) }
    }
}
