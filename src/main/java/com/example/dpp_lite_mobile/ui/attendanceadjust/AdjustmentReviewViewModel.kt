/*
 * Drives a screen for reviewing attendance adjustment requests, exposing one immutable UI state
 * through a StateFlow. load fetches requests for the current status filter from either the LB or
 * the regular endpoints, depending on whether an LB session is stored, then keeps only requests
 * the viewer's role may review. approve and reject post a decision, track the id in inFlightIds,
 * publish a one-shot event and reload. Until setViewerRole is called the role is empty, which
 * ranks below everyone, so the filtered list stays empty; the UI should call consumeEvent once an
 * event is handled.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.AdjustmentReviewRequest
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

class AdjustmentReviewViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(AdjustmentReviewUiState())
    val state: StateFlow<AdjustmentReviewUiState> = _state.asStateFlow()

    // Role of the current viewer, used to filter the loaded requests client-side.
    private var viewerRole: String = ""

    private var loadJob: Job? = null

    /**
     * Re-read on every access, so a session stored or cleared mid-use changes which endpoints the
     * next call hits.
     */
    private val isLb: Boolean get() = LbSessionStore.get(getApplication()) != null

    fun setViewerRole(role: String) {
        if (viewerRole == role) return
        viewerRole = role
        // Before the first successful load there is nothing to refilter, so a role change only
        // triggers a reload once data is loaded.
        if (_state.value.loaded) load()
    }

    fun setFilter(filter: String) {
        if (filter == _state.value.statusFilter) return
        _state.update { it.copy(statusFilter = filter) }
        load()
    }

    fun load() {
        // One load at a time; a newer call replaces the one still running.
        loadJob?.cancel()
        // Captured before launching so the pendingCount rule below uses the filter this request
        // was made with.
        val filter = _state.value.statusFilter
        _state.update { it.copy(isLoading = true, error = null) }
        loadJob = viewModelScope.launch {
            try {
                val (rawList, pending) = if (isLb) {
                    val r = ApiClient.mobileApi.lbGetAdjustmentsForReview(filter)
                    // LB items are mapped to the shared type so both branches yield the same list
                    // type for the role filter.
                    r.requests.map { l -> l.toShared() } to r.pendingCount
                } else {
                    val r = ApiClient.mobileApi.getAdjustmentsForReview(filter)
                    r.requests to r.pendingCount
                }
                // Enforce the review gate client-side too.
                val list = rawList.filter { canReviewAdjustmentFrom(viewerRole, it.requesterRole) }
                _state.update {
                    it.copy(
                        isLoading = false,
                        loaded = true,
                        error = null,
                        requests = list,
                        // On the pending tab the badge equals the filtered list;
                        // for other tabs, trust the server pending count.
                        pendingCount = if (filter == "pending") list.size else pending,
                    )
                }
            } catch (e: Throwable) {
                // Rethrowing cancellation keeps a load replaced by a newer one from writing an
                // error state over it.
                if (e is CancellationException) throw e
                _state.update { it.copy(isLoading = false, error = classify(e)) }
            }
        }
    }

    /**
     * A blank or whitespace-only approval note is sent as null, while reject always sends its
     * trimmed note, even if empty.
     */
    fun approve(id: String, note: String?) = review(id, note?.trim()?.takeIf { it.isNotBlank() }, approve = true)

    fun reject(id: String, note: String) = review(id, note.trim(), approve = false)

    private fun review(id: String, note: String?, approve: Boolean) {
        // A second approve or reject for an id still in flight is ignored until the first
        // finishes.
        if (id in _state.value.inFlightIds) return
        _state.update { it.copy(inFlightIds = it.inFlightIds + id) }
        viewModelScope.launch {
            try {
                val body = AdjustmentReviewRequest(note)
                if (isLb) {
                    if (approve) ApiClient.mobileApi.lbApproveAdjustment(id, body)
                    else ApiClient.mobileApi.lbRejectAdjustment(id, body)
                } else {
                    if (approve) ApiClient.mobileApi.approveAdjustment(id, body)
                    else ApiClient.mobileApi.rejectAdjustment(id, body)
                }
                _state.update { it.copy(inFlightIds = it.inFlightIds - id, event = if (approve) ReviewEvent.ApproveSuccess else ReviewEvent.RejectSuccess) }
                load()
            } catch (e: Throwable) {
                val ev = when {
                    // A 409 conflict becomes RecordMissing only when the body's error code is
                    // attendance_record_missing, otherwise NotPending; both reload so the list
                    // matches the server, while other failures keep the list as is.
                    e is HttpException && e.code() == 409 ->
                        if (errorCode(e) == "attendance_record_missing") ReviewEvent.RecordMissing else ReviewEvent.NotPending
                    else -> ReviewEvent.Failed
                }
                _state.update { it.copy(inFlightIds = it.inFlightIds - id, event = ev) }
                if (e is HttpException && e.code() == 409) load()
            }
        }
    }

    fun consumeEvent() = _state.update { it.copy(event = null) }

    /**
     * An absent body, unparseable JSON or an empty error field all yield null, so callers treat
     * them alike.
     */
    private fun errorCode(e: HttpException): String? = try {
        e.response()?.errorBody()?.string()?.let {
            val parsed = ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), it).error
            parsed.ifEmpty { null }
        }
    } catch (_: Exception) { null }

    /**
     * For example a 500 response maps to Unknown, while a dropped connection or timeout, being an
     * IOException, maps to Network.
     */
    private fun classify(e: Throwable): AdjErrorKind = when {
        e is HttpException && e.code() == 401 -> AdjErrorKind.Unauthorized
        e is HttpException && e.code() == 403 -> AdjErrorKind.Forbidden
        e is IOException -> AdjErrorKind.Network
        else -> AdjErrorKind.Unknown
    }
}
