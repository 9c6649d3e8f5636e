/*
 * Runs a bundle QC screen. Scanning a payload loads the bundle with its tasks and QC tasks. The
 * user picks a QC task and builds per-piece failure drafts, then records either the failures or a
 * pass. All screen data sits in one LbQcUiState inside a MutableStateFlow, and each change
 * replaces it through update so observers see whole snapshots. A scan must succeed first, because
 * submit and pass both return early without a bundle id and a qcTaskId.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.LbBundleScanRequest
import com.example.dpp_lite_mobile.network.LbQcFailedPcInput
import com.example.dpp_lite_mobile.network.LbQcFailedRequest
import com.example.dpp_lite_mobile.network.LbQcPassRequest
import com.example.dpp_lite_mobile.network.LbUnassignedTaskDto
import com.example.dpp_lite_mobile.network.LbUnassignedTasksBody
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class LbQcFailedViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbQcUiState())
    val state: StateFlow<LbQcUiState> = _state.asStateFlow()

    /** 번들 스캔 payload 를 받는다. 스캔 중 중복 호출은 무시. */
    fun onScanned(payload: String) {
        // The flag is set before the coroutine starts, so any scan call made while a request is in
        // flight returns here instead of sending a second request.
        if (_state.value.scanning) return
        _state.update { it.copy(scanning = true, error = null) }
        viewModelScope.launch {
            try {
                val res = ApiClient.mobileApi.lbScanBundle(LbBundleScanRequest(payload.trim()))
                _state.update {
                    // qcTaskId is preselected only when exactly one QC task comes back. With zero,
                    // or with two or more, it stays null until selectQcTask is called.
                    it.copy(
                        scanning = false,
                        bundle = res.bundle,
                        tasks = res.tasks,
                        qcTasks = res.qcTasks,
                        qcTaskId = res.qcTasks.singleOrNull()?.id,
                        // 새 번들이면 pcs 는 비운다.
                        pcs = emptyList(),
                    )
                }
            } catch (e: Throwable) {
                // Only scanning and error change, so a bundle loaded by an earlier scan stays on
                // screen after a failed rescan.
                _state.update { it.copy(scanning = false, error = classify(e)) }
            }
        }
    }

    /** "다시 스캔" — 실패 input 포함 모두 지운다. */
    fun reset() {
        // scanning and submitting are left as they are, so a request still in flight writes its
        // result into the cleared state when it finishes.
        _state.update {
            it.copy(
                bundle = null,
                tasks = emptyList(),
                qcTasks = emptyList(),
                qcTaskId = null,
                pcs = emptyList(),
                error = null,
                recordedPcs = null,
                passed = false,
                unassignedTasks = emptyList(),
            )
        }
    }

    fun selectQcTask(taskId: String) {
        _state.update { it.copy(qcTaskId = taskId) }
    }

    fun addPc() {
        if (!_state.value.canAddPc) return
        _state.update { it.copy(pcs = it.pcs + LbQcPcDraft()) }
    }

    fun removePc(index: Int) {
        // Removing by position shifts later drafts down by one. An index outside the list matches
        // nothing and leaves the list unchanged.
        _state.update { it.copy(pcs = it.pcs.filterIndexed { i, _ -> i != index }) }
    }

    fun toggleTask(pcIndex: Int, taskId: String) {
        _state.update { s ->
            s.copy(pcs = s.pcs.mapIndexed { i, pc ->
                if (i != pcIndex) pc
                else pc.copy(taskIds = pc.taskIds.toMutableSet().also {
                    // add returns false when the id is already present, and the same call then
                    // removes it. With taskIds {a}, toggling a gives {} and toggling b gives {a,
                    // b}.
                    if (!it.add(taskId)) it.remove(taskId)
                })
            })
        }
    }

    fun setReason(pcIndex: Int, reason: String) {
        _state.update { s ->
            s.copy(pcs = s.pcs.mapIndexed { i, pc ->
                if (i != pcIndex) pc else pc.copy(reason = reason)
            })
        }
    }

    /** 실패 기록 제출. */
    fun submit() {
        // The request is built from this one snapshot, so draft edits made after the call are not
        // sent.
        val s0 = _state.value
        val bundleId = s0.bundle?.id ?: return
        val qcTaskId = s0.qcTaskId ?: return
        if (!s0.canSubmit) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            try {
                val res = ApiClient.mobileApi.lbRecordQcFailed(
                    bundleId,
                    LbQcFailedRequest(
                        qcTaskId = qcTaskId,
                        pcs = s0.pcs.map {
                            // Reasons are trimmed. The set's ids go out in the set's iteration
                            // order.
                            LbQcFailedPcInput(taskIds = it.taskIds.toList(), reason = it.reason.trim())
                        },
                    ),
                )
                // recordedPcs takes the server's failed count, and the drafts stay in state.
                _state.update { it.copy(submitting = false, recordedPcs = res.failedPcsCount) }
            } catch (e: Throwable) {
                applyFailure(e)
            }
        }
    }

    /** 합격 기록 제출. */
    fun pass() {
        val s0 = _state.value
        val bundleId = s0.bundle?.id ?: return
        val qcTaskId = s0.qcTaskId ?: return
        if (!s0.canPass) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            try {
                // The response body is not used. passed becomes true only when the call returns
                // without throwing.
                ApiClient.mobileApi.lbRecordQcPass(bundleId, LbQcPassRequest(qcTaskId))
                _state.update { it.copy(submitting = false, passed = true) }
            } catch (e: Throwable) {
                applyFailure(e)
            }
        }
    }

    fun consumeError() {
        _state.update { it.copy(error = null) }
    }

    private fun applyFailure(e: Throwable) {
        val unassigned = unassignedTasksOf(e)
        _state.update {
            // A 409 that lists unassigned tasks fills unassignedTasks and leaves error unset.
            // Every other failure becomes an LbQcError.
            if (unassigned != null) {
                it.copy(submitting = false, unassignedTasks = unassigned)
            } else {
                it.copy(submitting = false, error = classify(e))
            }
        }
    }

    private fun unassignedTasksOf(e: Throwable): List<LbUnassignedTaskDto>? {
        if (e !is HttpException || e.code() != 409) return null
        val text = try {
            // peek reads ahead without consuming the buffered body, so errorCode can still read it
            // through classify if this check falls through.
            e.response()?.errorBody()?.source()?.peek()?.readUtf8()
        } catch (_: Exception) {
            null
        } ?: return null
        val parsed = try {
            ApiClient.errorJson.decodeFromString(LbUnassignedTasksBody.serializer(), text)
        } catch (_: Exception) {
            return null
        }
        // Any other error code, or an empty list, returns null, and the failure is handled by
        // classify instead.
        if (parsed.error != "bundle_has_unassigned_tasks" || parsed.unassignedTasks.isEmpty()) return null
        return parsed.unassignedTasks
    }

    /** 미배정 태스크 목록을 비운다. */
    fun consumeUnassignedTasks() {
        _state.update { it.copy(unassignedTasks = emptyList()) }
    }

    private fun classify(e: Throwable): LbQcError {
        if (e is IOException) return LbQcError.Network
        if (e !is HttpException) return LbQcError.Unknown
        val code = errorCode(e)
        // A 404 is decided by status alone. qc_task_not_found maps to QcTaskNotFound, and any
        // other code or none maps to BundleNotFound. Other statuses are mapped by their body code.
        when (e.code()) {
            404 -> return if (code == "qc_task_not_found") LbQcError.QcTaskNotFound else LbQcError.BundleNotFound
        }
        return when (code) {
            "empty_pcs" -> LbQcError.EmptyPcs
            "task_unassigned" -> LbQcError.TaskUnassigned
            "tasks_not_in_bundle" -> LbQcError.TasksNotInBundle
            "qc_assignee_not_found" -> LbQcError.QcAssigneeNotFound
            "task_not_qr_tracked" -> LbQcError.TaskNotTracked
            "exceeds_bundle_pcs" -> LbQcError.ExceedsBundlePcs
            "pc_missing_tasks" -> LbQcError.MissingTasks
            "qc_task_not_qc" -> LbQcError.QcTaskNotQc
            "qc_task_not_in_bundle" -> LbQcError.QcTaskNotInBundle
            else -> LbQcError.Unknown
        }
    }

    /**
     * Any read or parse failure, a missing body, or an empty error string yields null, which
     * classify maps to Unknown for every status except 404.
     */
    private fun errorCode(e: HttpException): String? = try {
        e.response()?.errorBody()
            ?.string()
            ?.let { ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), it).error }
            ?.takeIf { it.isNotEmpty() }
    } catch (_: Exception) {
        null
    }
}
