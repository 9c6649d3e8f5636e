/*
 * Loads one worker's chart detail for a date range from the mobile API and publishes it through a
 * StateFlow of immutable UI state. load records the requested key, sets the loading flag, then
 * fetches in viewModelScope. Success copies worker, totals and items into the state, while failure
 * keeps the old data and stores a classified error. Each fetch takes a sequence number, so only
 * the latest one writes its result.
 */
package com.example.dpp_lite_mobile.ui.workerchart

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient

import java.io.IOException
import java.time.LocalDate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import retrofit2.HttpException

class WorkerChartDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(WorkerChartDetailUiState())
    val state: StateFlow<WorkerChartDetailUiState> = _state.asStateFlow()

    /**
     * Incremented for each started fetch; a finished fetch whose number no longer matches has been
     * overtaken and drops its result.
     */
    private var requestSeq = 0

    /** workerId/from/to を保持し、同じキーで読み込み済みかつエラーなしなら再フェッチしない。 */
    fun load(workerId: String, from: LocalDate, to: LocalDate) {
        val current = _state.value
        // Skips only when this exact worker and range already loaded without error; after a
        // failure, the same call fetches again.
        if (current.workerId == workerId && current.from == from && current.to == to
            && current.loaded && current.error == null) {
            return
        }
        _state.update {
            it.copy(workerId = workerId, from = from, to = to, isLoading = true, error = null)
        }
        val seq = ++requestSeq
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getWorkerChartDetail(
                    workerId = workerId,
                    from = from.toString(),
                    to = to.toString(),
                )
                // A newer load started meanwhile, so this response is stale and must not overwrite
                // the state.
                if (seq != requestSeq) return@launch
                _state.update {
                    it.copy(
                        isLoading = false,
                        loaded = true,
                        worker = resp.worker,
                        totals = resp.totals,
                        items = resp.items,
                        error = null,
                    )
                }
            } catch (e: Throwable) {
                if (seq != requestSeq) return@launch
                _state.update {
                    it.copy(
                        isLoading = false,
                        loaded = true,
                        error = classify(e),
                    )
                }
            }
        }
    }

    /** 明示的な再読み込み。同じキーでも強制的に再フェッチ。 */
    fun refresh() {
        val s = _state.value
        val wid = s.workerId ?: return
        // Clearing workerId makes the key check in load fail, so the fetch always runs.
        _state.update { it.copy(workerId = null) }  // 強制再フェッチするためリセット
        load(wid, s.from, s.to)
    }

    /**
     * For example, HTTP 403 maps to Forbidden, an IOException to Network, and HTTP 500 to Unknown.
     */
    private fun classify(t: Throwable): WorkerChartDetailErrorKind = when {
        t is HttpException && t.code() == 401 -> WorkerChartDetailErrorKind.Unauthorized
        t is HttpException && t.code() == 403 -> WorkerChartDetailErrorKind.Forbidden
        t is HttpException && t.code() == 404 -> WorkerChartDetailErrorKind.NotFound
        t is HttpException && t.code() == 400 -> WorkerChartDetailErrorKind.InvalidRange
        t is IOException -> WorkerChartDetailErrorKind.Network
        else -> WorkerChartDetailErrorKind.Unknown
    }
}
