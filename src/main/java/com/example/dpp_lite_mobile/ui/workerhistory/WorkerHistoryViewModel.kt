/*
 * Drives the worker-history screens. Each call writes flags into one MutableStateFlow, launches a
 * request through ApiClient.mobileApi on viewModelScope, and folds the response or a classified
 * WhError back in. Daily, monthly and detail loads keep their Job, so a newer request cancels the
 * one in flight. Overview and worker-list loads simply skip while one is running. loadDetail works
 * only after openDetail has stored a worker.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.WorkerHistoryRow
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
 * Holds the four tab states plus the worker detail sheet.
 *
 * Each load function deduplicates concurrent calls by checking `loading`.
 * When a filter changes (e.g. daily date, monthly month), the state setter
 * updates the filter and then calls the load function directly.
 */
class WorkerHistoryViewModel : ViewModel() {

    /**
     * Every write goes through update, so each copy starts from the latest state even when several
     * coroutines finish close together.
     */
    private val _state = MutableStateFlow(WorkerHistoryUiState())
    val state: StateFlow<WorkerHistoryUiState> = _state.asStateFlow()

    private var dailyJob: Job? = null
    /**
     * Date string and role of the daily request last started. Comparing it with the current
     * filters lets an identical repeat be dropped while any other pair replaces the running job.
     */
    private var dailyKey: Pair<String, String>? = null
    private var monthlyJob: Job? = null
    private var monthlyKey: Pair<String, String>? = null
    /**
     * Has no key, so every loadDetail call cancels and restarts it.
     */
    private var detailJob: Job? = null

    // ── Tab 1 — Overview ────────────────────────────────────────────────────
    fun loadOverview() {
        // Only an in-flight fetch blocks this call; after one finishes, calling again refetches.
        if (_state.value.overviewLoading) return
        _state.update { it.copy(overviewLoading = true, overviewError = null) }
        viewModelScope.launch {
            try {
                val body = ApiClient.mobileApi.getWorkerHistoryOverview()
                _state.update { it.copy(overviewLoading = false, overview = body.overview) }
            } catch (t: Throwable) {
                _state.update { it.copy(overviewLoading = false, overviewError = classify(t)) }
            }
        }
    }

    // ── Tab 2 — Daily ───────────────────────────────────────────────────────
    fun setDailyDate(date: LocalDate) {
        // An unchanged date is ignored, so repeated calls with the same value start no reload.
        if (date == _state.value.dailyDate) return
        _state.update { it.copy(dailyDate = date) }
        loadDaily()
    }
    fun setDailyRole(role: String) {
        if (role == _state.value.dailyRole) return
        _state.update { it.copy(dailyRole = role) }
        loadDaily()
    }
    fun loadDaily() {
        // toString gives the ISO yyyy-MM-dd form that is sent as the date parameter.
        val d = _state.value.dailyDate.toString()
        val r = _state.value.dailyRole
        // While loading (d, "worker"), a second call with the same pair returns here. If the role
        // has become "manager", the old job is cancelled below and a new one starts.
        if (_state.value.dailyLoading && dailyKey == (d to r)) return
        dailyJob?.cancel()
        dailyKey = d to r
        _state.update { it.copy(dailyLoading = true, dailyError = null) }
        dailyJob = viewModelScope.launch {
            try {
                val body = ApiClient.mobileApi.getWorkerHistoryDaily(date = d, role = r)
                // Rows and fetch time are written together. A failure keeps the earlier rows and
                // timestamp and only clears loading.
                _state.update {
                    it.copy(
                        dailyLoading = false,
                        dailyRows = body.rows,
                        dailyFetchedAt = System.currentTimeMillis(),
                    )
                }
            } catch (t: CancellationException) {
                // Rethrown so a superseded job ends without touching state. The replacing call has
                // already set dailyLoading to true and must not see it reset or an error shown.
                throw t
            } catch (t: Throwable) {
                _state.update { it.copy(dailyLoading = false, dailyError = classify(t)) }
            }
        }
    }

    // ── Tab 3 — Monthly ─────────────────────────────────────────────────────
    fun setMonthlyYm(ym: YearMonth) {
        if (ym == _state.value.monthlyYm) return
        _state.update { it.copy(monthlyYm = ym) }
        loadMonthly()
    }
    fun setMonthlyRole(role: String) {
        if (role == _state.value.monthlyRole) return
        _state.update { it.copy(monthlyRole = role) }
        loadMonthly()
    }
    fun loadMonthly() {
        // toString gives yyyy-MM, sent as ym.
        val ym = _state.value.monthlyYm.toString()
        val r = _state.value.monthlyRole
        // Same key rule as the daily tab: identical filters are skipped while loading, and new
        // ones cancel and replace the job.
        if (_state.value.monthlyLoading && monthlyKey == (ym to r)) return
        monthlyJob?.cancel()
        monthlyKey = ym to r
        _state.update { it.copy(monthlyLoading = true, monthlyError = null) }
        monthlyJob = viewModelScope.launch {
            try {
                val body = ApiClient.mobileApi.getWorkerHistoryMonthly(ym = ym, role = r)
                _state.update { it.copy(monthlyLoading = false, monthlyRows = body.rows) }
            } catch (t: CancellationException) {
                throw t
            } catch (t: Throwable) {
                _state.update { it.copy(monthlyLoading = false, monthlyError = classify(t)) }
            }
        }
    }

    // ── Tab 4 — Worker details ──────────────────────────────────────────────
    fun setDetailsRole(role: String) {
        if (role == _state.value.detailsRole) return
        _state.update { it.copy(detailsRole = role) }
        // No reload here; only the stored role changes.
    }
    fun loadWorkers() {
        // The list is fetched at most once per view model after success. An empty result or an
        // error leaves workers empty, so a later call retries. detailsRole is not sent with this
        // request.
        if (_state.value.workersLoading || _state.value.workers.isNotEmpty()) return
        _state.update { it.copy(workersLoading = true, workersError = null) }
        viewModelScope.launch {
            try {
                val body = ApiClient.mobileApi.getWorkerHistoryWorkers()
                _state.update { it.copy(workersLoading = false, workers = body.workers) }
            } catch (t: Throwable) {
                _state.update { it.copy(workersLoading = false, workersError = classify(t)) }
            }
        }
    }

    // ── Tap-to-detail ───────────────────────────────────────────────────────
    fun openDetail(worker: WorkerHistoryRow) {
        // The old summary is cleared first so the sheet never shows the previous worker's figures
        // while the new ones load.
        _state.update {
            it.copy(
                detailWorker = worker,
                detailLoading = true,
                detailSummary = null,
                detailError = null,
            )
        }
        // The first load asks for mode "all" with no range bounds.
        loadDetail(mode = "all", from = null, to = null)
    }
    fun loadDetail(mode: String, from: String?, to: String?) {
        // With no selected worker the call does nothing, so after closeDetail further loads are
        // no-ops.
        val w = _state.value.detailWorker ?: return
        _state.update { it.copy(detailLoading = true, detailError = null) }
        detailJob?.cancel()
        detailJob = viewModelScope.launch {
            try {
                val body = ApiClient.mobileApi.getWorkerHistoryDetail(
                    workerId = w.id,
                    mode = mode,
                    from = from,
                    to = to,
                )
                _state.update {
                    it.copy(detailLoading = false, detailSummary = body.summary)
                }
            } catch (t: CancellationException) {
                // Rethrown for the same reason as in loadDaily: a cancelled request leaves the
                // newer call's loading state intact.
                throw t
            } catch (t: Throwable) {
                _state.update { it.copy(detailLoading = false, detailError = classify(t)) }
            }
        }
    }
    fun closeDetail() {
        // All four detail fields reset in a single update, so observers see the sheet close in one
        // emission.
        _state.update {
            it.copy(
                detailWorker = null,
                detailSummary = null,
                detailLoading = false,
                detailError = null,
            )
        }
    }

    /**
     * Translate a thrown throwable into a stable [WhError] kind.
     * IOException covers network-level failures. HttpException carries the
     * HTTP code.
     */
    private fun classify(t: Throwable): WhError = when (t) {
        is IOException -> WhError.Network
        is HttpException -> when (t.code()) {
            // 403 maps to Forbidden, 400 to InvalidRequest, 404 to NotFound. A 500 falls to
            // Unknown, as does any throwable that is neither IOException nor HttpException.
            403 -> WhError.Forbidden
            400 -> WhError.InvalidRequest
            404 -> WhError.NotFound
            else -> WhError.Unknown
        }
        else -> WhError.Unknown
    }
}

/**
 * Role strings; the first entry matches every tab's default role in WorkerHistoryUiState.
 */
val WORKER_HISTORY_ROLES: List<String> = listOf("worker", "supervisor", "manager", "generalManager")
