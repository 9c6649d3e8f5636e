/*
 * Holds the assigned-items list screen state in one StateFlow and changes it through action
 * methods that call the mobile API in viewModelScope. Each action marks an id as in flight, so
 * repeat calls for that id return early until the request ends. On success the action replaces or
 * removes the item using the server reply. On failure it clears the mark and sets an event, and a
 * 403, 404 or 409 also triggers refresh with the current date if no load is running. The event
 * stays set until consumeEvent clears it or a later action overwrites it.
 */
package com.example.dpp_lite_mobile.ui.myitems

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.TaskToggleRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

// 対象アイテム一覧の ViewModel。
// - toggleTask: 楽観反映（inFlightTaskIds 管理）→ toggle → アイテム置換。禁止操作 403/404/409 で再取得
// - completeAllMine: inFlightItemIds 管理 → 一括完了 → 置換。qcFailed からの完了は ReReviewTriggered
// - dropMine: inFlightDropIds 管理 → drop-mine → 一覧から除去 + DropSuccess。403/404/409 で再取得
class MyItemsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every change goes through update, which applies the lambda to the latest value atomically,
     * so coroutines finishing together do not drop each other's changes.
     */
    private val _state = MutableStateFlow(MyItemsUiState())
    val state: StateFlow<MyItemsUiState> = _state.asStateFlow()

    /**
     * Date of the newest requested load, where null means no date is sent. Coroutines compare it
     * so that only the newest request writes its result.
     */
    private var loadingDate: String? = null

    // 一覧再取得。同じ日付をロード中なら無視する
    fun refresh(date: String? = null) {
        // A call for the same date made while loading is dropped; a new date replaces the load.
        if (_state.value.isLoading && loadingDate == date) return
        loadingDate = date
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val res = ApiClient.mobileApi.getMyItems(date)
                // Example: refresh("A"), then refresh("B") while A is loading, sets loadingDate to
                // B. A's late reply is discarded here, and isLoading stays true until B ends.
                if (loadingDate != date) return@launch
                _state.update {
                    it.copy(
                        isLoading = false,
                        items = res.items,
                        date = res.date,
                        error = null,
                    )
                }
            } catch (e: Throwable) {
                // Same guard for failures, so a stale error cannot overwrite the state of a newer
                // load.
                if (loadingDate != date) return@launch
                _state.update { it.copy(isLoading = false, error = classifyLoad(e)) }
            }
        }
    }

    // 作業完了トグル
    fun toggleTask(itemId: String, taskId: String, nextCompleted: Boolean) {
        // At most one request per task; both branches below remove the id from the set.
        if (_state.value.inFlightTaskIds.contains(taskId)) return
        val item = _state.value.items.find { it.id == itemId } ?: return
        val task = item.tasks.find { it.id == taskId } ?: return
        // Taken before the optimistic change. A reply of completed after qcFailed means this
        // toggle finished a rejected item, which raises ReReviewTriggered.
        val beforeStatus = item.status

        // 楽観反映（completedAt を即時更新）
        _state.update {
            it.copy(
                items = it.items.map { candidate ->
                    candidate.withTaskCompletedAt(taskId, nextCompleted)
                },
                inFlightTaskIds = it.inFlightTaskIds + taskId,
            )
        }

        viewModelScope.launch {
            try {
                val res = ApiClient.mobileApi.toggleMyTask(taskId, TaskToggleRequest(nextCompleted))
                val nowFinished = res.item.status == "completed"
                val reReviewByChain = beforeStatus == "qcFailed" && nowFinished
                _state.update {
                    it.copy(
                        items = it.items.map { candidate ->
                            if (candidate.id != itemId) candidate else res.item
                        },
                        inFlightTaskIds = it.inFlightTaskIds - taskId,
                        event = if (reReviewByChain) MyItemsEvent.ReReviewTriggered else it.event,
                    )
                }
            } catch (e: Throwable) {
                // 楽観反映を元のタスクに戻す
                _state.update {
                    // The task snapshot taken at the start is passed back to undo the optimistic
                    // completedAt, and the event tells the UI which failure occurred.
                    it.copy(
                        items = it.items.map { candidate ->
                            candidate.withTaskReplaced(itemId, task)
                        },
                        inFlightTaskIds = it.inFlightTaskIds - taskId,
                        event = classifyActionEvent(e),
                    )
                }
                // 禁止操作（非担当 / 未検出 / 不正な遷移）は一覧を再取得して同期
                if (e is HttpException && e.code() in setOf(403, 404, 409) && !_state.value.isLoading) {
                    // This runs after the state update above. If a load is already running, no
                    // refresh is made, so a date chosen meanwhile is not replaced by this one.
                    refresh(date = _state.value.date)
                }
            }
        }
    }

    // 自分の未実施作業を一括完了
    fun completeAllMine(itemId: String) {
        // dropMine also checks inFlightItemIds, so a drop cannot start while a bulk completion for
        // the same item runs.
        if (_state.value.inFlightItemIds.contains(itemId)) return
        // Null when the item is not in the list. The request is still sent, but reReviewByChain is
        // then false.
        val beforeStatus = _state.value.items.find { it.id == itemId }?.status

        _state.update { it.copy(inFlightItemIds = it.inFlightItemIds + itemId) }

        viewModelScope.launch {
            try {
                val res = ApiClient.mobileApi.completeMyTasks(itemId)
                val reReviewByChain = beforeStatus == "qcFailed" && res.item.status == "completed"
                _state.update {
                    it.copy(
                        items = it.items.map { candidate ->
                            if (candidate.id != itemId) candidate else res.item
                        },
                        inFlightItemIds = it.inFlightItemIds - itemId,
                        event = if (reReviewByChain) MyItemsEvent.ReReviewTriggered else it.event,
                    )
                }
            } catch (e: Throwable) {
                // No optimistic change was made here, so only the in-flight mark is cleared and
                // the items stay as they were.
                _state.update {
                    it.copy(
                        inFlightItemIds = it.inFlightItemIds - itemId,
                        event = classifyActionEvent(e),
                    )
                }
                if (e is HttpException && e.code() in setOf(403, 404, 409) && !_state.value.isLoading) {
                    refresh(date = _state.value.date)
                }
            }
        }
    }

    // その日の担当を取り下げ（drop-mine）。成功時は一覧から除去する
    fun dropMine(itemId: String) {
        if (_state.value.inFlightDropIds.contains(itemId)) return
        // A drop is refused while a bulk completion on the same item is in flight.
        if (_state.value.inFlightItemIds.contains(itemId)) return
        _state.update { it.copy(inFlightDropIds = it.inFlightDropIds + itemId) }

        viewModelScope.launch {
            try {
                // The reply body is not read. A successful call alone removes the item locally.
                ApiClient.mobileApi.dropMyTasks(itemId)
                _state.update {
                    it.copy(
                        items = it.items.filterNot { item -> item.id == itemId },
                        inFlightDropIds = it.inFlightDropIds - itemId,
                        event = MyItemsEvent.DropSuccess,
                    )
                }
            } catch (e: Throwable) {
                _state.update {
                    it.copy(
                        inFlightDropIds = it.inFlightDropIds - itemId,
                        event = classifyDropEvent(e),
                    )
                }
                // A 403 still triggers this refresh, even though classifyDropEvent reports it as
                // DropFailed.
                if (e is HttpException && e.code() in setOf(403, 404, 409) && !_state.value.isLoading) {
                    refresh(date = _state.value.date)
                }
            }
        }
    }

    /**
     * Call this after the UI has handled the event. Success paths without a re-review keep the old
     * event, so an uncleared one would stay.
     */
    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    /**
     * Only load errors go into state.error. A 401 maps to Unauthorized, an IOException maps to
     * Network, and everything else maps to Unknown.
     */
    private fun classifyLoad(e: Throwable): MyItemsErrorKind = when {
        e is HttpException && e.code() == 401 -> MyItemsErrorKind.Unauthorized
        e is IOException -> MyItemsErrorKind.Network
        else -> MyItemsErrorKind.Unknown
    }

    /**
     * Codes other than 403, 404 and 409, and non-HTTP errors, all give ActionFailed.
     */
    private fun classifyActionEvent(e: Throwable): MyItemsEvent = when {
        e is HttpException && e.code() == 403 -> MyItemsEvent.NotOwner
        e is HttpException && e.code() == 404 -> MyItemsEvent.NotFound
        e is HttpException && e.code() == 409 -> MyItemsEvent.InvalidTransition
        else -> MyItemsEvent.ActionFailed
    }

    /**
     * There is no 403 branch, so a 403 on a drop gives DropFailed.
     */
    private fun classifyDropEvent(e: Throwable): MyItemsEvent = when {
        e is HttpException && e.code() == 404 -> MyItemsEvent.DropNotFound
        e is HttpException && e.code() == 409 -> MyItemsEvent.DropInvalidTransition
        else -> MyItemsEvent.DropFailed
    }
}
