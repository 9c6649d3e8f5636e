/*
 * Fetches the worker's whole assignment list once, caches it, and publishes only the selected
 * month's jobs as state. refresh stores the list, sets loaded and calls applyFilter. setYearMonth
 * re-filters the cache, or fetches if nothing has loaded yet. The init block starts the first
 * fetch.
 */
package com.example.dpp_lite_mobile.ui.calendar

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException
import java.time.YearMonth
import java.util.Locale

class WorkerCalendarViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(WorkerCalendarUiState())
    val state: StateFlow<WorkerCalendarUiState> = _state.asStateFlow()

    /** Full assignment list for the worker. */
    private var allJobs: List<FgbWorkJobDto> = emptyList()
    private var loaded = false

    init {
        refresh()
    }

    fun setYearMonth(ym: YearMonth) {
        // Selecting the month already shown does nothing, so its error is kept.
        if (_state.value.yearMonth == ym) return
        _state.update { it.copy(yearMonth = ym, error = null) }
        // A month picked while the first fetch is still running is not lost: refresh returns
        // early, and the pending fetch filters by the newest month when it finishes.
        if (!loaded) {
            refresh()
        } else {
            applyFilter()
        }
    }

    fun refresh() {
        // At most one fetch runs at a time, so repeated calls during loading are ignored.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val res = ApiClient.mobileApi.getFgbWorkJobs()
                allJobs = res.jobs
                loaded = true
                _state.update { it.copy(isLoading = false, error = null) }
                applyFilter()
            } catch (e: Throwable) {
                // On failure, the cache and the jobs already shown stay unchanged.
                _state.update { it.copy(isLoading = false, error = classify(e)) }
            }
        }
    }

    /** Show only jobs whose scheduledDate falls in the selected month (YYYY-MM). */
    private fun applyFilter() {
        val ym = _state.value.yearMonth
        // This builds the prefix that each scheduledDate must start with, e.g. year 987 and month
        // 4 give 0987-04.
        val prefix = "%04d-%02d".format(Locale.ROOT, ym.year, ym.monthValue)
        val jobs = allJobs
            .filter { it.scheduledDate.startsWith(prefix) }
            .map { it.toCalendarJob() }
        _state.update { it.copy(jobs = jobs) }
    }

    /**
     * Any other HTTP status, such as 500, falls through to Unknown.
     */
    private fun classify(t: Throwable): CalendarErrorKind = when {
        t is HttpException && (t.code() == 401 || t.code() == 403) -> CalendarErrorKind.Unauthorized
        t is HttpException && t.code() == 400 -> CalendarErrorKind.InvalidRequest
        t is IOException -> CalendarErrorKind.Network
        else -> CalendarErrorKind.Unknown
    }
}
