package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import java.io.IOException
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Keeps three independent dashboard sections (daily, monthly, detail) in one state flow, and gives
 * each remote request its own job so a newer selection can cancel the older request.
 */
class MyHistoryDashboardViewModel : ViewModel() {

    /**
     * Every change goes through update with copy, so each coroutine replaces only its own fields
     * and leaves the other sections' results intact.
     */
    private val _state = MutableStateFlow(MyHistoryDashboardUiState())
    val state: StateFlow<MyHistoryDashboardUiState> = _state.asStateFlow()

    /**
     * Each job is kept only so the set methods can cancel it, and each launch overwrites the
     * previous reference.
     */
    private var dailyJob: Job? = null
    private var dailyTasksJob: Job? = null
    private var monthlyJob: Job? = null
    private var monthlyTasksJob: Job? = null
    private var detailJob: Job? = null

    // Daily

    fun setDailyDate(date: LocalDate) {
        // Picking the date already shown does nothing, so no request is repeated.
        if (date == _state.value.dailyDate) return
        dailyJob?.cancel()
        dailyTasksJob?.cancel()
        // Cancelling a load leaves dailyLoading true, because the cancelled coroutine rethrows
        // before clearing it, so it is reset here or the guard in loadDaily would block the
        // reload.
        _state.update { it.copy(dailyDate = date, dailyLoading = false) }
        loadDaily()
    }

    fun loadDaily() {
        // While a daily load is running, a second call returns before either request starts, so
        // the task list is not fetched twice.
        if (_state.value.dailyLoading) return
        // The date is read before launching, so the request uses the date chosen at call time, in
        // ISO yyyy-MM-dd form.
        val date = _state.value.dailyDate.toString()
        _state.update { it.copy(dailyLoading = true, dailyError = null) }

        dailyJob = viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getMyHistoryDashboardDaily(date)
                _state.update {
                    it.copy(
                        dailyLoading = false,
                        dailyRow = response.row,
                        dailyLoaded = true,
                        dailyFetchedAt = System.currentTimeMillis(),
                    )
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so a load replaced by setDailyDate is not shown as an
                // error.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        dailyLoading = false,
                        dailyError = classify(e),
                    )
                }
            }
        }

        // The task list loads in parallel under its own job and never touches dailyLoading or
        // dailyError, so its result can arrive before or after the dashboard row.
        loadDailyTasks(date)
    }

    private fun loadDailyTasks(date: String) {
        dailyTasksJob = viewModelScope.launch {
            try {
                // Passing the same date as both bounds limits the history to that single day.
                val response = ApiClient.mobileApi.getMyHistory(from = date, to = date)
                _state.update {
                    it.copy(
                        dailyTasks = response.tasks,
                        dailyEarnings = response.earnings,
                        dailyTaskCount = response.completedTaskCount,
                        dailyPieceCount = response.completedPieceCount,
                    )
                }
            } catch (e: Throwable) {
                // A failed task fetch is not reported and only clears the lists and sets both
                // counts to zero.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        dailyTasks = emptyList(),
                        dailyEarnings = emptyList(),
                        dailyTaskCount = 0,
                        dailyPieceCount = 0,
                    )
                }
            }
        }
    }

    // Monthly

    fun setMonthlyYm(ym: YearMonth) {
        // Same guard and reset as setDailyDate, applied to the month selection.
        if (ym == _state.value.monthlyYm) return
        monthlyJob?.cancel()
        monthlyTasksJob?.cancel()
        _state.update { it.copy(monthlyYm = ym, monthlyLoading = false) }
        loadMonthly()
    }

    fun loadMonthly() {
        if (_state.value.monthlyLoading) return
        // YearMonth.toString yields the yyyy-MM form sent to the monthly endpoint.
        val ym = _state.value.monthlyYm.toString()
        _state.update { it.copy(monthlyLoading = true, monthlyError = null) }

        monthlyJob = viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getMyHistoryDashboardMonthly(ym)
                _state.update {
                    it.copy(
                        monthlyLoading = false,
                        monthlyRow = response.row,
                        monthlyLoaded = true,
                    )
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        monthlyLoading = false,
                        monthlyError = classify(e),
                    )
                }
            }
        }

        loadMonthlyTasks()
    }

    private fun loadMonthlyTasks() {
        // The month is read when the method is called, so the task request matches the month just
        // used for the summary.
        val ym = _state.value.monthlyYm
        monthlyTasksJob = viewModelScope.launch {
            try {
                // The range spans the whole month, so for a leap-year February it ends on day 29.
                val from = ym.atDay(1).toString()
                val to = ym.atEndOfMonth().toString()
                val response = ApiClient.mobileApi.getMyHistory(from = from, to = to)
                _state.update { it.copy(monthlyTasks = response.tasks) }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                // As with daily tasks, a failure empties the list without setting monthlyError.
                _state.update { it.copy(monthlyTasks = emptyList()) }
            }
        }
    }

    // Detail

    fun setDetailRange(mode: String, from: LocalDate?, to: LocalDate?) {
        // There is no equality check here, so every call reloads, replacing a load already running.
        detailJob?.cancel()
        // Clearing detailLoading lets loadDetail pass its guard after the cancel.
        _state.update { it.copy(detailMode = mode, detailFrom = from, detailTo = to, detailLoading = false) }
        loadDetail()
    }

    fun loadDetail() {
        val snapshot = _state.value
        if (snapshot.detailLoading) return
        // In range mode a missing bound, or a start after the end, sets InvalidRequest without any
        // request and keeps the previous summary.
        if (snapshot.detailMode == "range" &&
            (snapshot.detailFrom == null || snapshot.detailTo == null || snapshot.detailFrom > snapshot.detailTo)
        ) {
            _state.update { it.copy(detailError = WhError.InvalidRequest) }
            return
        }
        _state.update { it.copy(detailLoading = true, detailError = null) }

        detailJob = viewModelScope.launch {
            try {
                // Dates are sent only in range mode, and other modes pass null for both bounds.
                val response = ApiClient.mobileApi.getMyHistoryDashboardDetail(
                    mode = snapshot.detailMode,
                    from = if (snapshot.detailMode == "range") snapshot.detailFrom?.toString() else null,
                    to = if (snapshot.detailMode == "range") snapshot.detailTo?.toString() else null,
                )
                _state.update {
                    it.copy(
                        detailLoading = false,
                        detailSummary = response.summary,
                    )
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        detailLoading = false,
                        detailError = classify(e),
                    )
                }
            }
        }
    }

    /**
     * HTTP 400, 403 and 404 map to their own errors and any other status, for example 500, maps to
     * Unknown; IOException, such as a failed connection, maps to Network.
     */
    private fun classify(e: Throwable): WhError = when (e) {
        is HttpException -> when (e.code()) {
            400 -> WhError.InvalidRequest
            403 -> WhError.Forbidden
            404 -> WhError.NotFound
            else -> WhError.Unknown
        }
        is IOException -> WhError.Network
        else -> WhError.Unknown
    }
}
