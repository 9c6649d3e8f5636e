package com.example.dpp_lite_mobile.ui.workerchart

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException
import java.time.DayOfWeek
import java.time.LocalDate

class WorkerChartViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(WorkerChartUiState())
    val state: StateFlow<WorkerChartUiState> = _state.asStateFlow()

    private var loadJob: Job? = null

    /**
     * Set the `from` date (user edit). Does NOT auto-load.
     */
    fun setFrom(date: LocalDate) {
        _state.update { it.copy(from = date) }
    }

    /**
     * Set the `to` date (user edit). Does NOT auto-load.
     */
    fun setTo(date: LocalDate) {
        _state.update { it.copy(to = date) }
    }

    /**
     * Apply a quick [WorkerChartPreset] AND trigger load().
     * Preset semantics (anchored to LocalDate.now()):
     *   - Today     -> from=to=today
     *   - ThisWeek  -> from=Monday-of-this-week, to=today
     *   - ThisMonth -> from=firstDayOfMonth, to=today
     *   - Last30    -> from=today-29, to=today
     */
    fun applyPreset(preset: WorkerChartPreset) {
        val today = LocalDate.now()
        val (f, t) = when (preset) {
            WorkerChartPreset.Today -> today to today
            // Moves back within the same Monday-start week, e.g. on a Sunday it goes back six
            // days.
            WorkerChartPreset.ThisWeek -> today.with(DayOfWeek.MONDAY) to today
            WorkerChartPreset.ThisMonth -> today.withDayOfMonth(1) to today
            // Subtracting 29 gives 30 days inclusive, e.g. June 30 yields June 1.
            WorkerChartPreset.Last30 -> today.minusDays(29) to today
        }
        _state.update { it.copy(from = f, to = t) }
        load()
    }

    /**
     * Load the chart for the current range; cancels a prior load still in flight.
     * Guards:
     *   - if to < from          -> set error = InvalidRange, loaded = true, do NOT call API
     * On success: totals + workers are populated; error is cleared; isLoading=false; loaded=true.
     * On failure: error=classify(throwable); isLoading=false; loaded=true.
     */
    fun load() {
        val current = _state.value
        loadJob?.cancel()                           // a newer range replaces the load in flight
        // Equal dates pass; the earlier totals and workers stay in state.
        if (current.to.isBefore(current.from)) {    // InvalidRange pre-network guard
            _state.update { it.copy(isLoading = false, error = WorkerChartErrorKind.InvalidRange, loaded = true) }
            return
        }

        // Set before launching, and any stale error is cleared.
        _state.update { it.copy(isLoading = true, error = null) }
        loadJob = viewModelScope.launch {
            try {
                // Uses the range captured before launch; edits made during the request do not
                // change it.
                val dto = ApiClient.mobileApi.getWorkerChart(
                    from  = current.from.toString(),
                    to    = current.to.toString()
                )
                _state.update {
                    it.copy(
                        isLoading = false,
                        loaded    = true,
                        totals    = dto.totals,
                        workers   = dto.workers,
                        error     = null
                    )
                }
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                val kind = classify(t)
                _state.update { it.copy(isLoading = false, loaded = true, error = kind) }
            }
        }
    }

    /**
     * Re-fetch with the SAME [from]..[to] range.
     * Implemented as `load()`.
     */
    fun refresh() {
        load()
    }

    private fun classify(t: Throwable): WorkerChartErrorKind = when {
        // A 400 maps to the same InvalidRange as the local check.
        t is HttpException && t.code() == 401 -> WorkerChartErrorKind.Unauthorized
        t is HttpException && t.code() == 403 -> WorkerChartErrorKind.Forbidden
        t is HttpException && t.code() == 400 -> WorkerChartErrorKind.InvalidRange
        t is IOException                      -> WorkerChartErrorKind.Network
        else                                  -> WorkerChartErrorKind.Unknown
    }
}
