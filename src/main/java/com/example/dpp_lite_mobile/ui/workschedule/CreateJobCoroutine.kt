/*
 * Sends a create-job request and, on success, puts the returned job at the front of the list in
 * state. A failed request records a classified actionError instead, and both outcomes clear
 * actionInFlight.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CreateFgbWorkJobRequest
import kotlinx.coroutines.flow.update

internal suspend fun createJobCoroutine(
    model: FgbWorkJobsViewModel,
    garmentId: String,
    orderQuantity: Int,
    dueDate: String?,
) {
    val flow = model._state
    val response = runCatching {
        ApiClient.mobileApi.createFgbWorkJob(
            CreateFgbWorkJobRequest(
                garmentId = garmentId,
                orderQuantity = orderQuantity,
                dueDate = dueDate?.ifBlank { null },
            ),
        )
    }.getOrElse { err ->
        flow.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(err)) }
        // This exits the whole function, so the list update below is skipped when the request
        // fails.
        return
    }
    runCatching {
        // Newest first: jobs [A, B] become [created, A, B].
        flow.update { it.copy(actionInFlight = false, actionError = null, jobs = listOf(response.job) + it.jobs) }
    }.onFailure { err ->
        flow.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(err)) }
    }
}
