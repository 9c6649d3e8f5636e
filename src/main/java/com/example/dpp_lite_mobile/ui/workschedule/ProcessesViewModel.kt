package com.example.dpp_lite_mobile.ui.workschedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.BatchLineDto
import com.example.dpp_lite_mobile.network.CreateLineRequest
import com.example.dpp_lite_mobile.network.CreateProcessRequest
import com.example.dpp_lite_mobile.network.PatchLineRequest
import com.example.dpp_lite_mobile.network.ProcessDto
import com.example.dpp_lite_mobile.network.ReorderLinesGroup
import com.example.dpp_lite_mobile.network.ReorderLinesRequest
import com.example.dpp_lite_mobile.network.ReorderProcessesRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the processes/lines editor state and every create / reorder / edit / delete call.
 *
 * Ordering is done with move-up/move-down: [moveProcessUp]/[moveProcessDown] and
 * [moveLineUp]/[moveLineDown].
 *
 * Every reorder maps the reordered list to ids, posts immediately, and
 * re-renders from the process list returned by the API.
 * Line reorder is scoped to one group — see [submitLineReorder].
 */
class ProcessesViewModel : ViewModel() {

    private val _state = MutableStateFlow(ProcessesUiState())
    val state: StateFlow<ProcessesUiState> = _state.asStateFlow()

    /** Fetch the full tree. No-ops if a load is already in flight. */
    fun refresh() {
        // A second refresh while one is in flight is dropped, not queued.
        if (_state.value.isLoading) return
        // A stale load error is cleared when a new load starts.
        _state.update { it.copy(isLoading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getProcesses()
                _state.update {
                    it.copy(isLoading = false, processes = response.processes, loadError = null)
                }
            } catch (t: Throwable) {
                _state.update {
                    // The last loaded processes are kept on failure.
                    it.copy(isLoading = false, loadError = classifyWorkScheduleError(t))
                }
            }
        }
    }

    // ---------------------------------------------------------------------
    // Process CRUD
    // ---------------------------------------------------------------------

    fun createProcess(taskType: String) = action {
        ApiClient.mobileApi.createProcess(CreateProcessRequest(taskType)).processes
    }

    fun deleteProcess(processId: String) = action(returnProcesses = false) {
        // If the delete succeeds but the re-fetch throws, the error is stored and the old tree,
        // still holding the deleted process, stays.
        ApiClient.mobileApi.deleteProcess(processId)
        // Re-fetch the full list after the delete.
        ApiClient.mobileApi.getProcesses().processes
    }

    // ---------------------------------------------------------------------
    // Process ordering (move-up / move-down)
    // ---------------------------------------------------------------------

    fun moveProcessUp(index: Int) {
        val current = _state.value.processes.toMutableList()
        if (index <= 0 || index >= current.size) return
        // Moves the item above its neighbour on a copy: [A, B, C] with index 2 becomes [A, C, B].
        // The first index and out-of-range indices return without a request.
        current.add(index - 1, current.removeAt(index))
        val ids = current.map { it.id }
        action { ApiClient.mobileApi.reorderProcesses(ReorderProcessesRequest(ids)).processes }
    }

    fun moveProcessDown(index: Int) {
        val current = _state.value.processes.toMutableList()
        if (index >= current.size - 1 || index < 0) return
        // [A, B, C] with index 0 becomes [B, A, C]. The last index and negative indices return
        // without a request.
        current.add(index + 1, current.removeAt(index))
        val ids = current.map { it.id }
        action { ApiClient.mobileApi.reorderProcesses(ReorderProcessesRequest(ids)).processes }
    }

    // ---------------------------------------------------------------------
    // Line CRUD
    // ---------------------------------------------------------------------

    fun createLine(processId: String, identifier: String, alias: String) = action {
        // Both fields are trimmed, but blank values are still sent as empty strings, unlike in
        // patchLine.
        ApiClient.mobileApi.createLine(
            processId,
            CreateLineRequest(identifier = identifier.trim(), alias = alias.trim()),
        ).processes
    }

    /**
     * One PATCH drives both identifier and alias edits. A field that is null or
     * blank after trim is sent as null; a non-null value is sent trimmed.
     */
    fun patchLine(lineId: String, identifier: String?, alias: String?) = action {
        ApiClient.mobileApi.patchLine(
            lineId,
            PatchLineRequest(identifier = identifier?.trim()?.ifEmpty { null },
                alias = alias?.trim()?.ifEmpty { null }),
        ).processes
    }

    /** Deletes the line, then re-fetches the full list. */
    fun deleteLine(lineId: String) = action(returnProcesses = false) {
        // If the re-fetch below throws after a successful delete, the stale tree with the deleted
        // line stays until the next refresh.
        ApiClient.mobileApi.deleteLine(lineId)
        ApiClient.mobileApi.getProcesses().processes
    }

    fun moveLineUp(groupId: String, lineIndex: Int) {
        val processes = _state.value.processes
        // An unknown group id returns silently.
        val group = processes.firstOrNull { it.id == groupId } ?: return
        if (lineIndex <= 0 || lineIndex >= group.lines.size) return
        val newLineOrder = group.lines.toMutableList()
        newLineOrder.add(lineIndex - 1, newLineOrder.removeAt(lineIndex))
        submitLineReorder(processes, groupId, newLineOrder)
    }

    fun moveLineDown(groupId: String, lineIndex: Int) {
        val processes = _state.value.processes
        val group = processes.firstOrNull { it.id == groupId } ?: return
        // The last line in the group, or a negative index, returns without a request.
        if (lineIndex >= group.lines.size - 1 || lineIndex < 0) return
        val newLineOrder = group.lines.toMutableList()
        newLineOrder.add(lineIndex + 1, newLineOrder.removeAt(lineIndex))
        submitLineReorder(processes, groupId, newLineOrder)
    }

    /**
     * Submit a line reorder scoped to one group: every group is sent with its
     * lines in the current order, and only the target group gets [newLineOrder].
     */
    private fun submitLineReorder(
        processes: List<ProcessDto>,
        targetGroupId: String,
        newLineOrder: List<BatchLineDto>,
    ) {
        // Every group is sent, with untouched groups keeping their current line order, so the
        // request always describes the whole layout.
        val groups = processes.map { group ->
            val lines = if (group.id == targetGroupId) newLineOrder else group.lines
            ReorderLinesGroup(groupId = group.id, lineIds = lines.map { it.id })
        }
        action { ApiClient.mobileApi.reorderLines(ReorderLinesRequest(groups)).processes }
    }

    fun dismissActionError() {
        _state.update { it.copy(actionError = null) }
    }

    /**
     * Run a mutation that returns the refreshed process list. No-ops while another
     * action is in flight; a failed request is stored as the action error and
     * leaves the current tree untouched.
     */
    private fun action(returnProcesses: Boolean = true, block: suspend () -> List<ProcessDto>) {
        // The flag is set synchronously before the coroutine starts, so a second call made right
        // after this one sees it and returns without sending anything.
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            try {
                // The tree is replaced only with the list the server returns; local reorders never
                // touch state before this point.
                val processes = block()
                _state.update {
                    it.copy(actionInFlight = false, processes = processes, actionError = null)
                }
            } catch (t: Throwable) {
                // The tree is left untouched on failure, so a failed reorder leaves the old order
                // on screen.
                _state.update {
                    it.copy(actionInFlight = false, actionError = classifyWorkScheduleError(t))
                }
            }
        }
    }
}
