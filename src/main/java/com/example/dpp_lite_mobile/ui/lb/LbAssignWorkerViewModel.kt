/*
 * Runs a three-step flow for assigning a bundle's tasks to a group member: scan a bundle, pick
 * tasks, then pick a member. All screen data lives in one immutable LbAssignUiState inside a
 * MutableStateFlow, and each public method replaces it through update and copy, while network
 * calls run in viewModelScope. A scan moves to the Tasks step, goToMembers moves to the Member
 * step only when tasks are selected, and assign returns to Tasks and then refetches the same
 * bundle. Failures become LbAssignError values that stay in state until consumeError clears them,
 * and assignment results likewise stay until consumeAssignment.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.LbAssignTasksRequest
import com.example.dpp_lite_mobile.network.LbBundleScanRequest
import com.example.dpp_lite_mobile.network.LbGroupMemberDto

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import retrofit2.HttpException

class LbAssignWorkerViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbAssignUiState())
    val state: StateFlow<LbAssignUiState> = _state.asStateFlow()

    fun loadMembers() {
        _state.update { it.copy(membersLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbGetGroupMembers()
                _state.update { it.copy(membersLoading = false, members = response.members) }
            } catch (t: Throwable) {
                _state.update { it.copy(membersLoading = false, error = classify(t)) }
            }
        }
    }

    fun onScanned(payload: String) {
        // The scanning flag is set synchronously before the coroutine starts, so a second scan
        // arriving while the first request is in flight is dropped rather than queued.
        if (_state.value.scanning) return
        _state.update { it.copy(scanning = true, error = null) }
        viewModelScope.launch {
            try {
                // The trimmed value is what gets stored, so refreshTasks later rescans exactly the
                // payload the server accepted.
                val trimmed = payload.trim()
                val response = ApiClient.mobileApi.lbScanBundle(LbBundleScanRequest(trimmed))
                _state.update {
                    it.copy(
                        scanning = false,
                        step = LbAssignStep.Tasks,
                        bundle = response.bundle,
                        tasks = response.tasks,
                        selectedTaskIds = emptySet(),
                        scannedPayload = trimmed,
                    )
                }
            } catch (t: Throwable) {
                _state.update { it.copy(scanning = false, error = classify(t)) }
            }
        }
    }

    /** Toggle a task in the selection set. */
    fun toggleTask(taskId: String) {
        _state.update { s ->
            val next = s.selectedTaskIds.toMutableSet()
            // add returns false when the id is already present, which is what turns this into a
            // toggle: {a} with a gives {}, and {} with a gives {a}.
            if (!next.add(taskId)) next.remove(taskId)
            s.copy(selectedTaskIds = next)
        }
    }

    /** Select every task in the bundle, or clear the selection if all are selected. */
    fun toggleSelectAll() {
        _state.update { s ->
            val all = s.tasks.map { it.id }.toSet()
            // With tasks a and b, {a} becomes {a, b}, and {a, b} becomes empty. With no tasks,
            // containsAll on an empty set is true, so the selection is cleared.
            val next = if (s.selectedTaskIds.containsAll(all)) emptySet() else all
            s.copy(selectedTaskIds = next)
        }
    }

    fun goToMembers() {
        // Entering the member step with nothing selected is silently ignored, which matches the
        // guard in assign.
        if (_state.value.selectedTaskIds.isEmpty()) return
        _state.update {
            it.copy(
                step = LbAssignStep.Member,
                memberQuery = "",
            )
        }
    }

    fun backToTasks() {
        _state.update { it.copy(step = LbAssignStep.Tasks) }
    }

    fun backToScan() {
        _state.update {
            it.copy(
                step = LbAssignStep.Scan,
                bundle = null,
                tasks = emptyList(),
                selectedTaskIds = emptySet(),
                scannedPayload = null,
            )
        }
    }

    fun setMemberQuery(value: String) {
        _state.update { it.copy(memberQuery = value) }
    }

    fun assign(member: LbGroupMemberDto) {
        // The request is built from this snapshot, so task toggles made while the call is running
        // do not change which ids are sent.
        val s = _state.value
        // Without a scanned bundle there is nothing to assign to, so the call is a no-op.
        val bundleId = s.bundle?.id ?: return
        if (s.submitting || s.selectedTaskIds.isEmpty()) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbAssignBundleTasks(
                    bundleId,
                    LbAssignTasksRequest(
                        lbUserId = member.id,
                        taskIds = s.selectedTaskIds.toList(),
                    ),
                )
                _state.update {
                    it.copy(
                        submitting = false,
                        step = LbAssignStep.Tasks,
                        memberQuery = "",
                        selectedTaskIds = emptySet(),
                        lastAssignment = LbAssignResult(
                            count = response.updatedCount,
                            name = member.name,
                            autoStartedCount = response.startedCount,
                        ),
                    )
                }
                // Refetch the bundle so its tasks reflect the new assignments.
                refreshTasks()
            } catch (t: Throwable) {
                _state.update { it.copy(submitting = false, error = classify(t)) }
            }
        }
    }

    /** Re-scan the current bundle to refresh its bundle data and task list. */
    private fun refreshTasks() {
        // Without a stored payload there is nothing to rescan, which is the case after backToScan.
        val payload = _state.value.scannedPayload ?: return
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbScanBundle(LbBundleScanRequest(payload))
                _state.update { s ->
                    // Ignore if the worker has scanned a different bundle in the meantime.
                    if (s.scannedPayload == payload) s.copy(bundle = response.bundle, tasks = response.tasks) else s
                }
            } catch (_: Throwable) {
                // Best-effort refresh; failures are ignored.
            }
        }
    }

    fun consumeAssignment() {
        _state.update { it.copy(lastAssignment = null) }
    }

    fun consumeError() {
        _state.update { it.copy(error = null) }
    }

    /**
     * An IOException maps to Network, and any other non-HTTP error maps to Unknown. For HTTP
     * errors, the status picks the category and the body's error code refines it: for example, 403
     * with "cross_group" gives CrossGroup, while 403 with any other code or none gives NoGroup.
     */
    private fun classify(t: Throwable): LbAssignError {
        if (t is IOException) return LbAssignError.Network
        if (t !is HttpException) return LbAssignError.Unknown
        val code = errorCode(t)
        return when (t.code()) {
            400 -> if (code == "tasks_not_in_bundle") LbAssignError.TasksNotInBundle else LbAssignError.Validation
            403 -> if (code == "cross_group") LbAssignError.CrossGroup else LbAssignError.NoGroup
            404 -> when (code) {
                "assignee_not_found" -> LbAssignError.AssigneeNotFound
                else -> LbAssignError.BundleNotFound
            }
            else -> LbAssignError.Unknown
        }
    }

    /**
     * The body is decoded as ApiErrorBody and an empty error string becomes null. Any read or
     * decode exception also yields null, so classify falls back to the default for the status
     * code.
     */
    private fun errorCode(ex: HttpException): String? = try {
        ex.response()?.errorBody()?.string()?.let { raw ->
            ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), raw).error.ifEmpty { null }
        }
    } catch (_: Exception) {
        null
    }
}
