/*
 * Backs the bundle task-start screen: a scanned QR payload is sent to the mobile API, the returned
 * bundle and tasks go into state, the user selects tasks, and start submits them. All screen data
 * sits in one LbStartTaskUiState inside a StateFlow and changes only through update with copy. The
 * scanning and submitting flags make a second request of the same kind a no-op while one runs.
 * Failures are mapped by classify and stay in state until consumeError or a new request clears
 * them, and start needs a scanned bundle first.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.LbBundleScanRequest
import com.example.dpp_lite_mobile.network.LbStartTasksRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class LbStartTaskViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbStartTaskUiState())
    val state: StateFlow<LbStartTaskUiState> = _state.asStateFlow()

    /** Looks up the bundle and its tasks for a scanned QR payload. */
    fun onScanned(payload: String) {
        // A scan arriving while a lookup is in flight is dropped rather than queued.
        if (_state.value.scanning) return
        _state.update { it.copy(scanning = true, error = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbScanBundle(
                    LbBundleScanRequest(payload = payload.trim()),
                )
                // A new bundle replaces the old one and any earlier selection is cleared, since
                // those ids belonged to the previous task list.
                _state.update {
                    it.copy(
                        scanning = false,
                        bundle = response.bundle,
                        tasks = response.tasks,
                        selectedTaskIds = emptySet(),
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(scanning = false, error = classify(e)) }
            }
        }
    }

    fun toggleTask(taskId: String) {
        _state.update { current ->
            val next = current.selectedTaskIds.toMutableSet()
            if (!next.add(taskId)) next.remove(taskId)   // add() reports duplicates by returning false
            current.copy(selectedTaskIds = next)
        }
    }

    /** Selects every task, or clears all selections when every task is already selected. */
    fun toggleSelectAll() {
        // Example: with tasks a and b and only a selected, both become selected; with both
        // selected, both are cleared. With no tasks the empty set passes containsAll, so the
        // result stays empty.
        _state.update { current ->
            val all = current.tasks.map { it.id }.toSet()
            val next =
                if (current.selectedTaskIds.containsAll(all)) emptySet()
                else all
            current.copy(selectedTaskIds = next)
        }
    }

    /** Returns the screen to the scan state. */
    fun reset() {
        // Scanning, submitting and the started counts are left as they are.
        _state.update { it.copy(bundle = null, tasks = emptyList(), selectedTaskIds = emptySet(), error = null) }
    }

    fun start() {
        // The request body is built from this snapshot, so toggles made while the call runs do not
        // change what is sent.
        val current = _state.value
        val bundleId = current.bundle?.id ?: return
        if (current.submitting || current.selectedTaskIds.isEmpty()) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbStartBundleTasks(
                    bundleId = bundleId,
                    body = LbStartTasksRequest(taskIds = current.selectedTaskIds.toList()),
                )
                // The response's updatedCount is kept as startedCount and its startedCount as
                // autoStartedCount.
                _state.update {
                    it.copy(
                        submitting = false,
                        startedCount = response.updatedCount,
                        autoStartedCount = response.startedCount,
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, error = classify(e)) }
            }
        }
    }

    fun consumeError() {
        _state.update { it.copy(error = null) }
    }

    private fun classify(e: Throwable): LbStartTaskError = when (e) {
        is IOException -> LbStartTaskError.Network
        is HttpException -> when (e.code()) {
            404 -> LbStartTaskError.BundleNotFound
            // A 400 counts as invalid tasks only when the error body carries that code; any other
            // or unreadable body gives Unknown.
            400 -> {
                if (e.errorCode() == "invalid_start_tasks") {
                    LbStartTaskError.InvalidTasks
                } else {
                    LbStartTaskError.Unknown
                }
            }
            else -> LbStartTaskError.Unknown
        }
        else -> LbStartTaskError.Unknown
    }

    /** Error code from the response's error body, or null when missing, empty or unreadable. */
    private fun HttpException.errorCode(): String? =
        try {
            val raw = response()?.errorBody()?.string()
            ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), raw.orEmpty())
                .error.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
}
