/*
 * A view model drives the LB ironing screen by fetching a scanned bundle's tasks from the mobile
 * API and folding each response into one immutable UI state exposed as a StateFlow. Selection,
 * confirm and the per-task complete, cancel and resume calls each update that state, and their
 * success paths end by calling refresh to fetch the same bundle again. scannedBundleId is the
 * shared anchor: fetch does nothing until onScanned sets it, and replies for an older id are
 * dropped. Errors and one-shot events stay in state until the screen calls consumeError or
 * consumeEvent.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.LbIroningConfirmRequest
import com.example.dpp_lite_mobile.network.LbIroningScanRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * LB ironing flow state machine.
 *
 * Only unassigned tasks stay selectable after a scan, and after a confirm or a
 * task mutation the bundle is re-scanned so the screen shows what the server
 * reports rather than a locally guessed outcome.
 */
class LbIroningViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbIroningUiState())
    val state: StateFlow<LbIroningUiState> = _state.asStateFlow()

    /**
     * Trimmed id of the last scan; while it is null, refresh does nothing.
     */
    private var scannedBundleId: String? = null

    fun onScanned(payload: String) {
        // Only a spinner fetch blocks a new scan; during a silent refresh a new scan goes ahead,
        // and the older reply is discarded by the id check in fetch.
        if (_state.value.scanning) return
        scannedBundleId = payload.trim()
        fetch(showSpinner = true)
    }

    /** Re-fetches the last scanned bundle without showing the spinner. */
    fun refresh() = fetch(showSpinner = false)

    private fun fetch(showSpinner: Boolean) {
        val bundleId = scannedBundleId ?: return
        // A spinner fetch clears the old error, while a silent refresh keeps it, so an error just
        // set by confirm or a task mutation stays visible.
        _state.update { it.copy(scanning = showSpinner, error = if (showSpinner) null else it.error) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.lbIroningScan(LbIroningScanRequest(bundleId))
                // Drops the reply if another bundle was scanned meanwhile, so a slow response
                // cannot overwrite newer state.
                if (bundleId != scannedBundleId) return@launch
                // The selection keeps only ids the server still reports as unassigned; for
                // example, selected {a, b} with b now assigned becomes {a}.
                _state.update { cur ->
                    val nextSelection = cur.selected.intersect(
                        resp.tasks.filter { it.assignedLbUserId == null }.map { t -> t.id }.toSet()
                    )
                    cur.copy(
                        scanning = false,
                        bundle = resp.bundle,
                        item = resp.item,
                        tasks = resp.tasks,
                        selected = nextSelection
                    )
                }
            } catch (e: Throwable) {
                if (bundleId != scannedBundleId) return@launch
                _state.update { it.copy(scanning = false, error = classify(e)) }
            }
        }
    }

    fun toggle(taskId: String) {
        _state.update { st ->
            val next = st.selected.toMutableSet()
            // add returns false when the id is already present, so one call flips membership.
            if (!next.add(taskId)) next.remove(taskId)
            st.copy(selected = next)
        }
    }

    fun toggleSelectAll() {
        _state.update { st ->
            val takeableIds = st.takeable.map { it.id }.toSet()
            // When every takeable task is selected the selection is cleared, otherwise it becomes
            // exactly the takeable ids, which drops any other ids; with no takeable tasks the
            // result is the empty set either way.
            val allSelected = st.selected.containsAll(takeableIds) && takeableIds.isNotEmpty()
            st.copy(selected = if (allSelected) emptySet() else takeableIds)
        }
    }

    /** Drops the whole selection (the confirm bar's clear button). */
    fun clearSelection() = _state.update { it.copy(selected = emptySet()) }

    fun confirm() {
        // The request is built from this snapshot, so toggles made while it is in flight are not
        // sent.
        val st = _state.value
        if (!st.canConfirm) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.lbIroningConfirm(
                    LbIroningConfirmRequest(st.selected.toList())
                )
                _state.update {
                    it.copy(
                        submitting = false,
                        selected = emptySet(),
                        // Tasks reported as already assigned were taken by
                        // someone else first; that outcome wins over auto-pauses.
                        event = when {
                            resp.alreadyAssigned.isNotEmpty() -> LbIroningEvent.RaceLost
                            resp.autoPausedTaskIds.isNotEmpty() -> LbIroningEvent.AutoPaused
                            else -> LbIroningEvent.Assigned
                        },
                        lastAssignedCount = resp.assigned.size,
                        lastAutoPausedCount = resp.autoPausedTaskIds.size
                    )
                }
                // This runs as a silent refresh, so the spinner stays hidden and the list reloads
                // with the new assignments.
                refresh()
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, error = classify(e)) }
            }
        }
    }

    /**
     * Complete and cancel return an empty list, so on success they always emit their own event.
     */
    fun complete(taskId: String) = mutateTask(taskId, LbIroningEvent.Completed) {
        ApiClient.mobileApi.lbIroningComplete(taskId)
        emptyList()
    }

    fun cancel(taskId: String) = mutateTask(taskId, LbIroningEvent.Canceled) {
        ApiClient.mobileApi.lbIroningCancel(taskId)
        emptyList()
    }

    fun resume(taskId: String) = mutateTask(taskId, LbIroningEvent.Resumed) {
        // The returned auto-paused ids turn the event into AutoPaused and set lastAutoPausedCount.
        ApiClient.mobileApi.lbIroningResume(taskId).autoPausedTaskIds
    }

    private fun mutateTask(
        taskId: String,
        successEvent: LbIroningEvent,
        call: suspend () -> List<String>
    ) {
        // Only one task mutation runs at a time; calls made while busyTaskId is set are ignored.
        if (_state.value.busyTaskId != null) return
        _state.update { it.copy(busyTaskId = taskId, error = null) }
        viewModelScope.launch {
            try {
                val autoPaused = call()
                _state.update {
                    it.copy(
                        busyTaskId = null,
                        event = if (autoPaused.isEmpty()) successEvent else LbIroningEvent.AutoPaused,
                        lastAutoPausedCount = autoPaused.size
                    )
                }
                refresh()
            } catch (e: Throwable) {
                _state.update { it.copy(busyTaskId = null, error = classify(e)) }
                // The list is reloaded even after a failure, so the screen matches the server
                // after a rejected mutation.
                refresh()
            }
        }
    }

    /**
     * The screen calls these after showing an error or event, so each is shown once.
     */
    fun consumeError() = _state.update { it.copy(error = null) }
    fun consumeEvent() = _state.update { it.copy(event = null) }

    /** Maps a failed call to the error shown on screen; 409s are told apart by the server's error code. */
    private fun classify(e: Throwable): LbIroningError = when (e) {
        is IOException -> LbIroningError.Network
        is HttpException -> when (e.code()) {
            // A 404 counts as BundleNotFound only while no bundle is loaded, read from the state
            // at the moment of failure; after a bundle has loaded it is Unknown.
            404 -> if (_state.value.bundle == null) LbIroningError.BundleNotFound else LbIroningError.Unknown
            403 -> LbIroningError.WrongOwner
            409 -> when (ApiClient.errorCodeOf(e)) {
                "not_assigned" -> LbIroningError.NotAssigned
                "not_paused" -> LbIroningError.NotPaused
                "not_ironing" -> LbIroningError.NotIroning
                else -> LbIroningError.Unknown
            }
            else -> LbIroningError.Unknown
        }
        else -> LbIroningError.Unknown
    }
}
