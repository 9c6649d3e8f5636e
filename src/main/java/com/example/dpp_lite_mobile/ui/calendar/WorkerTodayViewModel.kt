/*
 * Fetches the worker's jobs for today from the mobile API and publishes them through one state
 * flow that the screen observes. Construction starts the first load. Each refresh sets the loading
 * flag, then a coroutine either stores the date and jobs or records an error category chosen by
 * classify.
 */
package com.example.dpp_lite_mobile.ui.calendar

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * ViewModel for the worker in-day calendar block. Loads the worker's jobs for the day
 * and exposes them as [state].
 */
class WorkerTodayViewModel(
    application: Application,
) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(WorkerTodayUiState())
    val state: StateFlow<WorkerTodayUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        // A call made while a request is in flight returns at once, so only one load runs at a
        // time.
        if (_state.value.isLoading) return
        // Clearing error here hides an old failure as soon as a retry begins.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getWorkerTodayJobs()
                _state.update {
                    it.copy(
                        date = response.date,
                        jobs = response.jobs,
                        isLoading = false,
                        error = null,
                    )
                }
            } catch (t: Throwable) {
                // On failure the previous date and jobs stay; only the flag and error change.
                _state.update { it.copy(isLoading = false, error = classify(t)) }
            }
        }
    }

    /**
     * Only a 401 HttpException maps to Unauthorized; other HTTP codes fall through to Unknown.
     */
    private fun classify(t: Throwable): CalendarErrorKind = when {
        t is HttpException && t.code() == 401 -> CalendarErrorKind.Unauthorized
        t is IOException -> CalendarErrorKind.Network
        else -> CalendarErrorKind.Unknown
    }
}
