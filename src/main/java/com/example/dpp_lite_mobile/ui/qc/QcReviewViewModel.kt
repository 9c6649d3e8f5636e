/*
 * Holds the state of one QC review screen in a single StateFlow and moves it through loading,
 * choosing a mode, marking tasks and submitting. load fetches an item's status by QR id and
 * accepts only items whose status is "completed" or "qcFailed", keeping their tasks sorted by
 * sortOrder. submit checks the mode and the input, then sends a pass or fail request. The result
 * arrives as an event held in state, which the UI must clear with consumeEvent. Failures are
 * mapped to error kinds while loading and to events while submitting.
 */
package com.example.dpp_lite_mobile.ui.qc

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.QcFailRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class QcReviewViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(QcReviewUiState())
    val state: StateFlow<QcReviewUiState> = _state.asStateFlow()

    fun load(qrUuid: String) {
        val current = _state.value
        // The fetch is skipped only when this id already loaded without error; during a load
        // statusResponse is still null, so a repeat call for the same id starts a second fetch.
        if (current.qrUuid == qrUuid && current.statusResponse != null && current.error == null) {
            return
        }

        // Clears marks, reason and mode so input for a previous item never carries over to the new
        // one.
        _state.update {
            it.copy(
                qrUuid = qrUuid,
                isLoading = true,
                error = null,
                tasks = emptyList(),
                mode = QcReviewMode.Idle,
                defectiveTaskIds = emptySet(),
                reasonText = "",
                statusResponse = null
            )
        }

        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getItemStatusByQr(qrUuid)
                // Any other status sets NotPending and leaves tasks empty, so the item cannot be
                // reviewed.
                if (response.status != "completed" && response.status != "qcFailed") {
                    // The qrUuid check drops a response that arrives after the user switched to
                    // another item or the state was cleared.
                    _state.update { if (it.qrUuid != qrUuid) it else it.copy(isLoading = false, error = QcReviewErrorKind.NotPending) }
                    return@launch
                }
                _state.update {
                    if (it.qrUuid != qrUuid) return@update it
                    it.copy(
                        isLoading = false,
                        statusResponse = response,
                        tasks = response.tasks.orEmpty().sortedBy { t -> t.sortOrder },
                        error = null
                    )
                }
            } catch (t: Throwable) {
                // The same qrUuid guard applies, so a failure for an abandoned item does not
                // overwrite the current error.
                _state.update {
                    if (it.qrUuid != qrUuid) it else it.copy(isLoading = false, error = t.classify())
                }
            }
        }
    }

    fun refresh() {
        val qr = _state.value.qrUuid ?: return
        // Clearing the id makes load() fetch again instead of returning early
        _state.update { it.copy(qrUuid = null) }
        load(qr)
    }

    fun setMode(mode: QcReviewMode) {
        // Leaving Fail drops the defective marks and the reason, so going from Fail to Pass and
        // back to Fail starts empty.
        _state.update { st ->
            if (st.mode == mode) return@update st
            val defective = if (mode == QcReviewMode.Fail) st.defectiveTaskIds else emptySet()
            val reason = if (mode == QcReviewMode.Fail) st.reasonText else ""
            st.copy(mode = mode, defectiveTaskIds = defective, reasonText = reason)
        }
    }

    fun toggleTaskDefective(taskId: String) {
        val current = _state.value.mode
        // The mode is read before the update, so marking does nothing outside Fail mode.
        if (current != QcReviewMode.Fail) return
        _state.update { st ->
            val next = st.defectiveTaskIds.toMutableSet()
            // This toggles the mark, so tapping the same task twice leaves the set as it was.
            if (next.contains(taskId)) next.remove(taskId) else next.add(taskId)
            st.copy(defectiveTaskIds = next)
        }
    }

    fun updateReason(text: String) {
        // Input over the limit is truncated, not rejected; a 600-character text keeps its first
        // 500 characters.
        val clipped = if (text.length > QC_REVIEW_REASON_MAX_LEN) text.substring(0, QC_REVIEW_REASON_MAX_LEN) else text
        _state.update { it.copy(reasonText = clipped) }
    }

    fun submit() {
        val st = _state.value
        // isSubmitting is set before each request launches, so taps during an active request are
        // ignored.
        if (st.isSubmitting) return
        val statusResponse = st.statusResponse ?: return
        val itemId = statusResponse.id

        when (st.mode) {
            QcReviewMode.Idle -> return
            QcReviewMode.Pass -> submitPass(itemId)
            QcReviewMode.Fail -> {
                // The reason is trimmed, so whitespace alone counts as empty; a missing reason or
                // zero marked tasks makes submit return silently.
                val reason = st.reasonText.trim()
                if (reason.isEmpty()) return
                if (st.defectiveTaskIds.isEmpty()) return
                submitFail(itemId, st.defectiveTaskIds.toList(), reason)
            }
        }
    }

    private fun submitPass(itemId: String) {
        // The flag is set synchronously, before the coroutine starts, so an immediate second
        // submit already sees it.
        _state.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.qcPass(itemId = itemId)
                // On success only the flag and the event change, and the screen reacts to the
                // event.
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        event = QcReviewEvent.PassSuccess
                    )
                }
            } catch (t: Throwable) {
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        event = t.classifySubmitEvent()
                    )
                }
            }
        }
    }

    private fun submitFail(itemId: String, taskIds: List<String>, reason: String) {
        _state.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.qcFail(
                    itemId = itemId,
                    body = QcFailRequest(
                        defectiveTaskIds = taskIds,
                        reason = reason
                    )
                )
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        event = QcReviewEvent.FailSuccess
                    )
                }
            } catch (t: Throwable) {
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        event = t.classifySubmitEvent()
                    )
                }
            }
        }
    }

    /**
     * The event stays in state until cleared, so a collector that does not call this would handle
     * it again.
     */
    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    fun clear() {
        // Any load still running writes its result only if its qrUuid matches the reset state.
        _state.value = QcReviewUiState()
    }

    /**
     * For load errors, 401 and 404 get their own kinds, other HTTP codes become Unknown, and
     * IOException becomes Network.
     */
    private fun Throwable.classify(): QcReviewErrorKind {
        return when (this) {
            is HttpException -> {
                when (code()) {
                    401 -> QcReviewErrorKind.Unauthorized
                    404 -> QcReviewErrorKind.NotFound
                    else -> QcReviewErrorKind.Unknown
                }
            }
            is IOException -> QcReviewErrorKind.Network
            else -> QcReviewErrorKind.Unknown
        }
    }

    private fun Throwable.classifySubmitEvent(): QcReviewEvent {
        return when (this) {
            is HttpException -> {
                when (code()) {
                    401 -> QcReviewEvent.SessionExpired
                    403 -> QcReviewEvent.Forbidden
                    409 -> QcReviewEvent.Conflict
                    404 -> {
                        // A missing error body becomes an empty string and maps to NotFound; only
                        // a body containing "task_not_found" gives TaskNotFound.
                        val body = response()?.errorBody()?.string().orEmpty()
                        if (body.contains("task_not_found")) QcReviewEvent.TaskNotFound
                        else QcReviewEvent.NotFound
                    }
                    else -> QcReviewEvent.UnknownError
                }
            }
            is IOException -> QcReviewEvent.NetworkError
            else -> QcReviewEvent.UnknownError
        }
    }
}
