/*
 * Runs a scan-then-review quality check flow and keeps all of its progress in one immutable UI
 * state, exposed as a StateFlow. A scanned QR UUID moves the flow to the task list and starts a
 * fetch. The user then marks tasks pass or fail, may add a reason, and submits. Network calls run
 * in the view model's scope. Failures become a load error or a one-shot event, chosen from the
 * HTTP status and the error code in the response body, and the UI must call consumeEvent once it
 * has shown an event.
 */
package com.example.dpp_lite_mobile.ui.qctask

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.QcTaskReviewRequest

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * Upper bound on the reason's length in characters; longer input is cut, not rejected.
 */
const val QC_TASK_REASON_MAX_LEN = 2_000

class QcTaskReviewViewModel : ViewModel() {

    private val _state = MutableStateFlow(QcTaskUiState())
    val state: StateFlow<QcTaskUiState> = _state.asStateFlow()

    /** Pushes the QR UUID captured by the scanner and fetches the item's tasks. */
    fun onScanned(uuid: String) {
        // loading is reset to false so that the guard in loadTasks does not skip the fetch for the
        // new UUID.
        _state.update {
            it.copy(
                step = QcTaskStep.Tasks,
                qrUuid = uuid,
                tasks = null,
                loading = false,
                loadError = null,
                verdicts = emptyMap(),
                reason = "",
                doneResponse = null,
            )
        }
        loadTasks()
    }

    fun loadTasks() {
        // Does nothing before a scan, or while a fetch is already running.
        val uuid = _state.value.qrUuid ?: return
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val tasks = ApiClient.mobileApi.getQcTasksByQr(uuid)
                // A result for a UUID that is no longer current is dropped, so a slow reply for an
                // earlier scan cannot overwrite the newer item.
                _state.update { if (it.qrUuid != uuid) it else it.copy(loading = false, tasks = tasks, loadError = null) }
            } catch (e: Throwable) {
                _state.update { if (it.qrUuid != uuid) it else it.copy(loading = false, loadError = classifyLoad(e)) }
            }
        }
    }

    /** Returns to Scan and clears the scanned item's data. */
    fun backToScan() {
        _state.update {
            it.copy(
                step = QcTaskStep.Scan,
                qrUuid = null,
                tasks = null,
                loadError = null,
                verdicts = emptyMap(),
                reason = "",
                doneResponse = null,
            )
        }
    }

    fun setVerdict(taskId: String, verdict: QcVerdict) {
        _state.update { current ->
            val next = current.verdicts.toMutableMap()
            // Choosing the verdict a task already has clears it: Pass followed by Pass again
            // leaves the task unreviewed.
            if (next[taskId] == verdict) next.remove(taskId) else next[taskId] = verdict
            current.copy(verdicts = next)
        }
    }

    fun updateReason(text: String) {
        // A pasted text of 2,500 characters keeps only its first 2,000.
        val bounded = if (text.length > QC_TASK_REASON_MAX_LEN) text.substring(0, QC_TASK_REASON_MAX_LEN) else text
        _state.update { it.copy(reason = bounded) }
    }

    fun submit() {
        val s = _state.value
        val uuid = s.qrUuid ?: return
        if (s.submitting) return

        val passIds = s.verdicts.filterValues { it == QcVerdict.Pass }.keys.toList()
        val failIds = s.verdicts.filterValues { it == QcVerdict.Fail }.keys.toList()

        // With no verdicts the request is never sent, and the EmptyReview event is raised locally
        // instead.
        if (passIds.isEmpty() && failIds.isEmpty()) {
            _state.update { it.copy(event = QcTaskEvent.EmptyReview) }
            return
        }
        // The reason is sent only when at least one task failed and the text is not blank after
        // trimming; an all-pass review that has text still sends null.
        val reason = if (failIds.isNotEmpty()) s.reason.trim().ifEmpty { null } else null

        // submitting blocks a second submit until this call finishes, whether it succeeds or
        // fails.
        _state.update { it.copy(submitting = true) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.qcTaskReviewByQr(
                    qrUuid = uuid,
                    body = QcTaskReviewRequest(passedTaskIds = passIds, failedTaskIds = failIds, reason = reason),
                )
                _state.update {
                    it.copy(
                        step = QcTaskStep.Done,
                        submitting = false,
                        doneResponse = resp,
                        event = QcTaskEvent.ReviewSuccess,
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, event = classifyAction(e)) }
            }
        }
    }

    fun consumeEvent() {
        // Events are one-shot, and clearing the event stops the UI from showing the same message
        // again.
        _state.update { it.copy(event = null) }
    }

    // ---- error handling ---------------------------------------------------

    private fun errorCode(e: HttpException): String? =
        try {
            // Reads the body's error field; a missing body, unparseable JSON or an empty string
            // all yield null.
            e.response()?.errorBody()?.string()?.let {
                ApiClient.errorJson.decodeFromString<ApiErrorBody>(it).error
            }?.takeIf { it.isNotEmpty() }
        } catch (_: Exception) {
            null
        }

    @VisibleForTesting
    internal fun classifyLoad(e: Throwable): QcTaskLoadError {
        // A non-HTTP IOException counts as a network error, and any other exception counts as
        // unknown.
        if (e !is HttpException) return if (e is IOException) QcTaskLoadError.Network else QcTaskLoadError.Unknown
        return when (e.code()) {
            400 -> QcTaskLoadError.InvalidRequest
            401 -> QcTaskLoadError.Unauthorized
            403 -> QcTaskLoadError.Forbidden
            // A 404 means the item was not found, unless the body's code says the item simply has
            // no QC tasks.
            404 -> when (errorCode(e)) {
                "no_qc_tasks" -> QcTaskLoadError.NoQcTasks
                else -> QcTaskLoadError.ItemNotFound
            }
            else -> QcTaskLoadError.Unknown
        }
    }

    @VisibleForTesting
    internal fun classifyAction(e: Throwable): QcTaskEvent {
        if (e !is HttpException) return if (e is IOException) QcTaskEvent.NetworkError else QcTaskEvent.UnknownError
        return when (e.code()) {
            400 -> when (errorCode(e)) {
                "not_qc_task" -> QcTaskEvent.NotQcTask
                "empty_review" -> QcTaskEvent.EmptyReview
                "conflicting_review" -> QcTaskEvent.ConflictingReview
                else -> QcTaskEvent.InvalidRequest
            }
            401 -> QcTaskEvent.SessionExpired
            403 -> QcTaskEvent.ForbiddenAction
            404 -> when (errorCode(e)) {
                "task_not_found" -> QcTaskEvent.TaskNotFound
                else -> QcTaskEvent.ItemNotFound
            }
            // A 409 conflict is reported as NotCompleted.
            409 -> QcTaskEvent.NotCompleted
            else -> QcTaskEvent.UnknownError
        }
    }
}
