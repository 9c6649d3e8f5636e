/*
 * Keeps one scan screen's state in a single StateFlow, and every change is a copy of the current
 * value. load fetches an item and its tasks by QR id, and toggleTask builds a selection of open
 * tasks. confirm sends that selection for assignment and replaces the item and tasks with the
 * server's reply. Results from load are dropped if qrUuid has changed in the meantime. Outcomes of
 * confirm stay in event until consumeEvent clears them.
 */
package com.example.dpp_lite_mobile.ui.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.AssignTasksRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class ScanViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(ScanUiState())
    val state: StateFlow<ScanUiState> = _state.asStateFlow()

    fun bind(selfUserId: String) {
        if (_state.value.selfUserId == selfUserId) return
        _state.update { it.copy(selfUserId = selfUserId) }
    }

    fun load(qrUuid: String) {
        // A repeat call is skipped only when the same id already loaded without error, so a failed
        // or still-loading id is fetched again.
        if (_state.value.qrUuid == qrUuid && _state.value.item != null && _state.value.error == null) return
        // Clearing item, tasks and selection before the request keeps a new code from showing the
        // previous item's tasks.
        _state.update { it.copy(qrUuid = qrUuid, isLoading = true, item = null, error = null, tasks = emptyList(), selectedTaskIds = emptySet()) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getItemByQr(qrUuid)
                _state.update {
                    // If load("A") is followed by load("B") before A returns, A's reply finds
                    // qrUuid equal to "B" and leaves the state unchanged.
                    if (it.qrUuid != qrUuid) return@update it
                    it.copy(
                        isLoading = false,
                        item = resp.item,
                        tasks = resp.tasks.sortedBy { t -> t.sortOrder },
                        error = null,
                    )
                }
            } catch (t: Throwable) {
                _state.update { if (it.qrUuid != qrUuid) it else it.copy(isLoading = false, error = classifyByQr(t)) }
            }
        }
    }

    fun refresh() {
        val uuid = _state.value.qrUuid ?: return
        // Setting qrUuid to null defeats load's early return, so the same id is fetched again.
        _state.update { it.copy(qrUuid = null) }
        load(uuid)
    }

    // 依 HTTP 狀態碼與 IOException 分類；不靠訊息字串判定。
    private fun classifyByQr(t: Throwable): ScanErrorKind = when {
        t is HttpException && t.code() == 401 -> ScanErrorKind.Unauthorized
        t is HttpException && t.code() == 404 -> ScanErrorKind.NotFound
        t is HttpException && t.code() == 400 -> ScanErrorKind.InvalidRequest
        t is IOException -> ScanErrorKind.Network
        else -> ScanErrorKind.Unknown
    }

    fun toggleTask(taskId: String) {
        val task = _state.value.tasks.firstOrNull { it.id == taskId } ?: return
        // Completed tasks and tasks that already have an assignee cannot be selected.
        if (task.completedAt != null || task.assignedTo != null) return

        _state.update {
            val next = it.selectedTaskIds.toMutableSet()
            if (taskId in next) next.remove(taskId) else next.add(taskId)
            it.copy(selectedTaskIds = next)
        }
    }

    fun confirm() {
        val current = _state.value
        val item = current.item ?: return
        val ids = current.selectedTaskIds.toList()
        // isAssigning is set before the coroutine starts, so a second tap while a request is
        // pending returns here.
        if (ids.isEmpty() || current.isAssigning) return
        _state.update { it.copy(isAssigning = true) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.assignTasks(item.id, AssignTasksRequest(ids))
                _state.update {
                    it.copy(
                        isAssigning = false,
                        item = resp.item,
                        tasks = resp.tasks.sortedBy { t -> t.sortOrder },
                        selectedTaskIds = emptySet(),
                        event = ScanEvent.AssignSuccess,
                    )
                }
            } catch (t: HttpException) {
                when (t.code()) {
                    401 -> _state.update { it.copy(isAssigning = false, event = ScanEvent.AssignSessionExpired) }
                    404 -> _state.update { it.copy(isAssigning = false, event = ScanEvent.AssignInvalidLabel) }
                    // On a conflict the selection is dropped and refresh reloads the item and
                    // tasks, so the screen reflects the server's current assignments.
                    409 -> {
                        _state.update {
                            it.copy(
                                isAssigning = false,
                                selectedTaskIds = emptySet(),
                                event = ScanEvent.AssignConflict,
                            )
                        }
                        refresh()
                    }
                    else -> _state.update { it.copy(isAssigning = false, event = ScanEvent.AssignFailed) }
                }
            } catch (_: Throwable) {
                // 非 HTTP 錯誤一律 AssignFailed。
                _state.update { it.copy(isAssigning = false, event = ScanEvent.AssignFailed) }
            }
        }
    }

    /**
     * A StateFlow hands its latest value to each new collector, so an event stays visible until it
     * is cleared here.
     */
    fun consumeEvent() = _state.update { it.copy(event = null) }

    fun clear() {
        val userId = _state.value.selfUserId
        // Replaces the whole state but carries over selfUserId, so the value set by bind survives
        // a clear.
        _state.value = ScanUiState(selfUserId = userId)
    }
}
