package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * View model for the LB assigned-tasks screen. Lists the assigned tasks under a
 * filter; each row is completed or reopened by its task id.
 */
class LbAssignedTaskViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbAssignedUiState())
    val state: StateFlow<LbAssignedUiState> = _state.asStateFlow()

    private var loadJob: Job? = null

    /**
     * Loads the current [LbAssignedUiState.filter]. Also the retry path and the
     * refresh after an action: the list is re-fetched rather than patched locally.
     *
     * Keeps the rows while busy ([LbAssignedUiState.tasks] is only reset by a
     * filter change, not here).
     */
    fun refresh() {
        // Read before launching, so the request uses the filter in effect when refresh was called.
        val filter = _state.value.filter
        _state.update { it.copy(loading = true, loadError = null) }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val dto = ApiClient.mobileApi.lbGetAssignedTasks(filter.query)
                _state.update { it.copy(loading = false, tasks = dto.tasks) }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                _state.update { it.copy(loading = false, loadError = classify(t)) }
            }
        }
    }

    /**
     * Changes the filter. Drops the rows first, since they no longer match it.
     * No-op when the filter is unchanged.
     */
    fun setFilter(filter: LbAssignedFilter) {
        if (_state.value.filter == filter) return
        _state.update { it.copy(filter = filter, tasks = emptyList()) }
        refresh()
    }

    fun complete(taskId: String) = act(taskId, LbAssignedEvent.Completed) {
        ApiClient.mobileApi.lbCompleteAssignedTask(taskId)
    }

    /**
     * isQcTask only picks the posted event; the same reopen call is made either way.
     */
    fun reopen(taskId: String, isQcTask: Boolean) = act(
        taskId,
        if (isQcTask) LbAssignedEvent.ReopenedQc else LbAssignedEvent.ReopenedQr,
    ) {
        ApiClient.mobileApi.lbReopenAssignedTask(taskId)
    }

    /** Runs one task action at a time; on success posts [event] and reloads the list. */
    private fun act(taskId: String, event: LbAssignedEvent, block: suspend () -> Unit) {
        // Only one task action runs at a time; a second tap while one is in flight is dropped, not
        // queued.
        if (_state.value.busyTaskId != null) return
        _state.update { it.copy(busyTaskId = taskId, actionError = null) }
        viewModelScope.launch {
            try {
                block()
                // busyTaskId is cleared before the reload, so rows can be acted on again while the
                // list is still refreshing.
                _state.update { it.copy(busyTaskId = null, event = event) }
                refresh()
            } catch (t: Throwable) {
                val error = classify(t)
                _state.update { it.copy(busyTaskId = null, actionError = error) }
                // The row changed on the server since the list was read; reload it.
                if (error in STALE_ERRORS) refresh()
            }
        }
    }

    /**
     * StateFlow replays its latest value to new collectors, so the UI clears the event after
     * handling it or it would be shown again.
     */
    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    fun consumeActionError() {
        _state.update { it.copy(actionError = null) }
    }

    /** Maps a failure to an error, reading the server's error code from the HTTP error body. */
    private fun classify(t: Throwable): LbAssignedError {
        // Connection and read failures surface as IOException; HTTP error statuses come as
        // HttpException and are handled below.
        if (t is IOException) return LbAssignedError.Network
        if (t !is HttpException) return LbAssignedError.Unknown
        val code = try {
            // Any failure to read or decode the body, or an empty error code, leaves code null and
            // falls back to the HTTP status.
            val raw = t.response()?.errorBody()?.string()
            if (raw.isNullOrEmpty()) null
            else ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), raw).error.ifEmpty { null }
        } catch (_: Exception) {
            null
        }
        return when (code) {
            "forbidden" -> LbAssignedError.Forbidden
            "task_not_tracked" -> LbAssignedError.NotTracked
            "not_completed" -> LbAssignedError.NotCompleted
            "already_completed" -> LbAssignedError.AlreadyCompleted
            "not_found" -> LbAssignedError.NotFound
            // No code parsed: fall back to the HTTP status.
            else -> when (t.code()) {
                403 -> LbAssignedError.Forbidden
                404 -> LbAssignedError.NotFound
                else -> LbAssignedError.Unknown
            }
        }
    }

    private companion object {
        // Errors that mean the list is out of date, so a failed action reloads it.
        val STALE_ERRORS = setOf(
            LbAssignedError.NotFound,
            LbAssignedError.AlreadyCompleted,
            LbAssignedError.NotCompleted,
        )
    }
}
