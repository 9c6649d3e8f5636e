package com.example.dpp_lite_mobile.ui.workschedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.BulkDeleteRequest
import com.example.dpp_lite_mobile.network.CreateWorkJobRequest
import java.time.YearMonth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Work schedule calendar screen. Owns the displayed month, the fetched jobs for that month, the garment
 * + process lookups for the add-job form, the factory `qcEnabled` flag and the loading / in-flight flags.
 */
class WorkJobsViewModel : ViewModel() {

    private val _state = MutableStateFlow(WorkJobsUiState())
    val state: StateFlow<WorkJobsUiState> = _state.asStateFlow()

    private var loadingMonth: YearMonth? = null

    fun refreshGarments() {
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getGarments() }
                .onSuccess { response -> _state.update { it.copy(garments = response.garments) } }
            // Garment refresh failure is silent.
        }
    }

    fun refreshProcesses() {
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getProcesses() }
                .onSuccess { response -> _state.update { it.copy(processes = response.processes) } }
        }
    }

    fun refreshFactorySettings() {
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getFactorySettings() }
                .onSuccess { response -> _state.update { it.copy(qcEnabled = response.settings.qcEnabled) } }
        }
    }

    /** Navigate to a new month and reload. */
    fun setMonth(yearMonth: YearMonth) {
        _state.update { it.copy(yearMonth = yearMonth) }
        refreshMonth()
    }

    /** (Re)load the calendar for the current month. Also refreshes `qcEnabled`. */
    fun refreshMonth() {
        // Captured before the launch, so the request uses the month that was current when
        // refreshMonth was called.
        val target = _state.value.yearMonth
        // Factory settings are refreshed on every month refresh, even while a load is already running.
        refreshFactorySettings()
        // A call made while a load for the same month runs is dropped, not queued; only the
        // settings refresh above still happens.
        if (_state.value.isLoading && loadingMonth == target) return
        loadingMonth = target
        _state.update { it.copy(isLoading = true, loadError = null) }
        viewModelScope.launch {
            runCatching {
                ApiClient.mobileApi.getWorkJobs(year = target.year, month = target.monthValue)
            }.onSuccess { response ->
                if (loadingMonth != target) return@onSuccess
                _state.update { it.copy(isLoading = false, jobs = response.jobs, loadError = null) }
            }.onFailure { cause ->
                if (loadingMonth != target) return@onFailure
                _state.update {
                    // Failure leaves the previously loaded jobs in place.
                    it.copy(isLoading = false, loadError = classifyWorkScheduleError(cause))
                }
            }
        }
    }

    /** Create one job (a scheduled date + garment + target quantity + process list). */
    fun createJob(
        scheduledDate: String,
        garmentId: String,
        targetQuantity: Int,
        processIds: List<String>,
    ) {
        // createJob and deleteJobs share actionInFlight, so only one of them runs at a time and
        // later calls are ignored.
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            runCatching {
                ApiClient.mobileApi.createWorkJob(
                    CreateWorkJobRequest(
                        scheduledDate = scheduledDate,
                        garmentId = garmentId,
                        targetQuantity = targetQuantity,
                        processIds = processIds.distinct(),
                    ),
                )
            }.onSuccess { response ->
                // The returned jobs replace every job previously shown for that date.
                val keep = _state.value.jobs.filter { j -> j.scheduledDate != scheduledDate }
                // Only jobs dated scheduledDate are swapped; other dates keep their current
                // entries.
                _state.update { it.copy(jobs = keep + response.jobs, actionInFlight = false, actionError = null) }
            }.onFailure { cause ->
                _state.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(cause)) }
            }
        }
    }

    /** Delete one or more jobs; a single id uses the single-delete endpoint. */
    fun deleteJobs(ids: List<String>) {
        // An empty list returns before any flag changes or request is made.
        if (ids.isEmpty() || _state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            runCatching {
                if (ids.size == 1) {
                    ApiClient.mobileApi.deleteWorkJob(ids.first())
                } else {
                    ApiClient.mobileApi.bulkDeleteWorkJobs(BulkDeleteRequest(ids))
                }
                // Reload the current month's jobs after deleting.
                val target = _state.value.yearMonth
                val response = ApiClient.mobileApi.getWorkJobs(year = target.year, month = target.monthValue)
                // A failure in either the delete or the reload lands in onFailure, so actionError
                // can be set after the server has already deleted the jobs, while the shown list
                // stays unchanged.
                _state.update { it.copy(jobs = response.jobs, actionInFlight = false, actionError = null) }
            }.onFailure { cause ->
                _state.update { it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(cause)) }
            }
        }
    }

    /** Dismiss a shown action-failure message. Never triggers a request. */
    fun dismissActionError() {
        _state.update { it.copy(actionError = null) }
    }
}
