/*
 * Keeps the chosen date range and the fetched history totals in one state object, which screens
 * read through a read-only StateFlow. setFrom and setTo only change the range, so a caller must
 * call load or refresh afterwards to fetch data. applyPreset sets a range ending today and then
 * loads at once. load checks the range, calls the mobile API in viewModelScope and writes either
 * the totals or a classified error back into the same state.
 */
package com.example.dpp_lite_mobile.ui.myhistory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import java.io.IOException
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

class MyHistoryViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(MyHistoryUiState())
    val state: StateFlow<MyHistoryUiState> = _state.asStateFlow()

    /**
     * Holds the most recent fetch so that the next load can cancel it.
     */
    private var loadJob: Job? = null

    fun setFrom(date: LocalDate) {
        _state.update { it.copy(from = date) }
    }

    fun setTo(date: LocalDate) {
        _state.update { it.copy(to = date) }
    }

    fun applyPreset(preset: MyHistoryPreset) {
        val today = LocalDate.now()
        val (from, to) = when (preset) {
            MyHistoryPreset.Today -> today to today
            // Moves back to Monday of the current week, so a Sunday goes back six days and a
            // Monday stays put.
            MyHistoryPreset.ThisWeek -> today.with(DayOfWeek.MONDAY) to today
            MyHistoryPreset.ThisMonth -> today.withDayOfMonth(1) to today
            // Both ends are inclusive, so today plus the 29 days before it gives 30 days.
            MyHistoryPreset.Last30 -> today.minusDays(29) to today
        }
        _state.update { it.copy(from = from, to = to) }
        load()
    }

    fun load() {
        // The range is read once here, so later setter calls do not change a request that has
        // already started.
        val s = _state.value
        // A load already in flight is cancelled, so the latest range is the one fetched.
        loadJob?.cancel()
        // Equal dates pass this check, and a reversed range never reaches the network.
        if (s.to.isBefore(s.from)) {
            _state.update { it.copy(isLoading = false, loaded = true, error = MyHistoryErrorKind.InvalidRange) }
            return
        }
        _state.update { it.copy(isLoading = true) }
        loadJob = viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getMyHistory(
                    from = s.from.toString(),
                    to = s.to.toString(),
                )
                _state.update {
                    it.copy(
                        isLoading = false,
                        loaded = true,
                        error = null,
                        completedTaskCount = response.completedTaskCount,
                        completedPieceCount = response.completedPieceCount,
                        earnings = response.earnings,
                        tasks = response.tasks,
                    )
                }
            } catch (t: Throwable) {
                // Rethrowing stops a cancelled job from overwriting the newer load's state with an
                // error.
                if (t is CancellationException) throw t
                // Previous totals are reset when a request fails
                _state.update {
                    it.copy(
                        isLoading = false,
                        loaded = true,
                        completedTaskCount = 0,
                        completedPieceCount = 0,
                        earnings = emptyList(),
                        tasks = emptyList(),
                        error = classify(t),
                    )
                }
            }
        }
    }

    fun refresh() = load()

    /**
     * A 400 response maps to the same InvalidRange kind as the local check, and any other HTTP
     * code falls to Unknown.
     */
    private fun classify(t: Throwable): MyHistoryErrorKind = when {
        t is HttpException && t.code() == 401 -> MyHistoryErrorKind.Unauthorized
        t is HttpException && t.code() == 400 -> MyHistoryErrorKind.InvalidRange
        t is IOException -> MyHistoryErrorKind.Network
        else -> MyHistoryErrorKind.Unknown
    }
}
