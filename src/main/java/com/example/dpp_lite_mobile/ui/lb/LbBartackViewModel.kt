/*
 * Holds the state of the bartack screen for one scanned bundle and drives it through the mobile
 * API. A scan loads the bundle, item and tasks. The user then selects unassigned tasks and
 * confirms them, and the complete, cancel and resume calls act on single tasks. Every change goes
 * through the one _state flow, which the UI reads as state. Each confirm or task action ends with
 * refresh(), which re-scans the stored bundle ID without a spinner; errors become LbBartackError
 * values, and one-shot events stay until the consume methods clear them.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.LbBartackConfirmRequest
import com.example.dpp_lite_mobile.network.LbBartackScanRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 정면봉제 스캔/선택/할당 화면 뷰모델.
 *
 * 네트워크 실패 시 자동 재시도하지 않는다.
 */
class LbBartackViewModel : ViewModel() {
    private val _state = MutableStateFlow(LbBartackUiState())
    val state: StateFlow<LbBartackUiState> = _state.asStateFlow()

    /** 현재 스캔에 쓰인 번들 ID(앞뒤 공백 제거). 새로고침 재스캔에 재사용한다. */
    private var scannedBundleId: String? = null

    fun onScanned(payload: String) {
        // Only a spinner scan blocks a new scan; refresh leaves scanning false, so a scan during a
        // refresh goes ahead and the older refresh is dropped later.
        if (_state.value.scanning) return
        scannedBundleId = payload.trim()
        fetch(showSpinner = true)
    }

    fun refresh() {
        fetch(showSpinner = false)
    }

    private fun fetch(showSpinner: Boolean) {
        // Does nothing until onScanned has stored an ID, so refresh before any scan is a no-op.
        val bundleId = scannedBundleId ?: return
        _state.update { it.copy(scanning = showSpinner, error = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbBartackScan(LbBartackScanRequest(bundleId))
                // Drops this response if another bundle was scanned while it was in flight, so an
                // older request cannot overwrite the newer bundle's state.
                if (bundleId != scannedBundleId) return@launch
                // Only tasks with no assignedLbUserId stay selectable; for example, selected {a,
                // b} where b now has an assigned user becomes {a}.
                _state.update { prev ->
                    val takeableIds = response.tasks
                        .filter { it.assignedLbUserId == null }
                        .map { it.id }
                        .toSet()
                    prev.copy(
                        scanning = false,
                        bundle = response.bundle,
                        item = response.item,
                        tasks = response.tasks,
                        // 새로고침 후 이미 할당된 카드의 선택을 제거한다.
                        selected = prev.selected.intersect(takeableIds)
                    )
                }
            } catch (t: Throwable) {
                if (bundleId != scannedBundleId) return@launch
                _state.update { it.copy(scanning = false, error = classify(t)) }
            }
        }
    }

    fun toggle(taskId: String) {
        _state.update { prev ->
            val next = prev.selected.toMutableSet()
            // add returns false when the ID is already present, so one call both selects and
            // deselects.
            if (!next.add(taskId)) next.remove(taskId)
            prev.copy(selected = next)
        }
    }

    /** 전체 선택/해제 — 가능한(takeable) 카드만 대상이다. */
    fun toggleSelectAll() {
        _state.update { prev ->
            val takeableIds = prev.takeable.map { it.id }.toSet()
            // If every takeable card is already selected, this clears the selection; otherwise it
            // selects exactly the takeable set. With no takeable cards the result is empty either
            // way.
            val next = if (prev.selected.containsAll(takeableIds) && takeableIds.isNotEmpty()) emptySet()
            else takeableIds
            prev.copy(selected = next)
        }
    }

    /** Drops the whole selection (the confirm bar's clear button). */
    fun clearSelection() = _state.update { it.copy(selected = emptySet()) }

    fun confirm() {
        val current = _state.value
        if (!current.canConfirm) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            try {
                // Sends the selection captured before launch, so toggles made while submitting are
                // not sent but are still cleared by the success update.
                val response = ApiClient.mobileApi.lbBartackConfirm(
                    LbBartackConfirmRequest(current.selected.toList())
                )
                // The order sets priority: any alreadyAssigned ID reports RaceLost even when other
                // tasks were assigned or auto-paused, though both counts are still stored.
                val event = when {
                    response.alreadyAssigned.isNotEmpty() -> LbBartackEvent.RaceLost
                    response.autoPausedTaskIds.isNotEmpty() -> LbBartackEvent.AutoPaused
                    else -> LbBartackEvent.Assigned
                }
                _state.update {
                    it.copy(
                        selected = emptySet(),
                        submitting = false,
                        event = event,
                        lastAssignedCount = response.assigned.size,
                        lastAutoPausedCount = response.autoPausedTaskIds.size
                    )
                }
                // 서버 상태를 다시 동기화 — 할당 완료/자동 정지 반영.
                refresh()
            } catch (t: Throwable) {
                // The selection is kept on failure so the user can retry, and no refresh runs.
                _state.update { it.copy(submitting = false, error = classify(t)) }
            }
        }
    }

    fun complete(taskId: String) {
        // The response is not read; the empty list makes success report Completed.
        mutateTask(taskId, LbBartackEvent.Completed) {
            ApiClient.mobileApi.lbBartackComplete(taskId)
            emptyList()
        }
    }

    fun cancel(taskId: String) {
        mutateTask(taskId, LbBartackEvent.Canceled) {
            ApiClient.mobileApi.lbBartackCancel(taskId)
            emptyList()
        }
    }

    fun resume(taskId: String) {
        mutateTask(taskId, LbBartackEvent.Resumed) {
            ApiClient.mobileApi.lbBartackResume(taskId).autoPausedTaskIds
        }
    }

    /**
     * Runs one task action at a time, gated by busyTaskId. The call returns the IDs it
     * auto-paused, and a non-empty list turns the success event into AutoPaused.
     */
    private fun mutateTask(
        taskId: String,
        success: LbBartackEvent,
        call: suspend () -> List<String>
    ) {
        // A second action while one is pending is ignored.
        if (_state.value.busyTaskId != null) return
        _state.update { it.copy(busyTaskId = taskId, error = null) }
        viewModelScope.launch {
            try {
                val autoPaused = call()
                _state.update {
                    it.copy(
                        busyTaskId = null,
                        event = if (autoPaused.isEmpty()) success else LbBartackEvent.AutoPaused,
                        lastAutoPausedCount = autoPaused.size
                    )
                }
                // 상태 표를 다시 그리기 위해 스캔을 재호출한다.
                refresh()
            } catch (t: Throwable) {
                // 실패 후에도 서버 상태로 다시 동기화한다.
                refresh()
                // This comes after refresh() because fetch clears error synchronously before
                // launching, which would otherwise wipe this error.
                _state.update { it.copy(busyTaskId = null, error = classify(t)) }
            }
        }
    }

    fun consumeError() {
        _state.update { it.copy(error = null) }
    }

    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    internal fun classify(t: Throwable): LbBartackError {
        if (t is IOException) return LbBartackError.Network
        if (t is HttpException) {
            return when (t.code()) {
                403 -> LbBartackError.WrongOwner
                // A 404 before any bundle has loaded is reported as BundleNotFound; once a bundle
                // is shown it is Unknown.
                404 -> if (_state.value.bundle == null) LbBartackError.BundleNotFound else LbBartackError.Unknown
                409 -> when (ApiClient.errorCodeOf(t)) {
                    "not_bartack" -> LbBartackError.NotBartack
                    "not_paused" -> LbBartackError.NotPaused
                    "not_assigned" -> LbBartackError.NotAssigned
                    else -> LbBartackError.Unknown
                }
                else -> LbBartackError.Unknown
            }
        }
        return LbBartackError.Unknown
    }
}
