/*
 * Holds one LbMaterialUiState in a StateFlow and changes it only through update, so the screens
 * observe a single snapshot. refresh loads the list and loadDetail loads one request, and each is
 * tagged with a generation number so that only the newest response is applied. deliver and cancel
 * go through act, which calls the API, raises an event, and then reloads both the detail and the
 * list. A failed action is sorted into a typed error or a per-item insufficient list by
 * onActionFailure. The UI clears the one-shot event, actionError and insufficient fields with the
 * consume methods.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.LbInsufficientStockBody
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Maps a backend error code to an [LbMaterialError]. The material-specific
 * codes take precedence over the generic HTTP status buckets.
 */
fun mapCode(httpCode: Int, errorCode: String?): LbMaterialError = when {
  // Error codes are checked before HTTP statuses, so (404, "invalid_status") gives InvalidStatus.
  // (400, null) gives Validation, and (500, "other") gives Unknown.
  errorCode == "invalid_status" -> LbMaterialError.InvalidStatus
  errorCode == "empty_items" -> LbMaterialError.EmptyItems
  errorCode == "invalid_amount" -> LbMaterialError.InvalidAmount
  // All three missing-material codes collapse into the same MaterialGone error.
  errorCode == "textile_not_found" ||
    errorCode == "component_not_found" ||
    errorCode == "thread_not_found" -> LbMaterialError.MaterialGone
  errorCode == "invalid_request" -> LbMaterialError.Validation
  errorCode == "user_not_found" -> LbMaterialError.NotFound
  httpCode == 404 -> LbMaterialError.NotFound
  httpCode == 400 -> LbMaterialError.Validation
  else -> LbMaterialError.Unknown
}

/**
 * Drives the LB material request list and its detail, including the
 * `/deliver` and `/cancel` actions.
 */
class LbMaterialViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbMaterialUiState())
    val state: StateFlow<LbMaterialUiState> = _state.asStateFlow()

    /**
     * Once this is set, later start calls are ignored, even when they pass a different mode.
     */
    private var started = false

    /**
     * Each refresh takes the next value. Say refresh A gets 1 and a tab switch starts B with 2:
     * A's late response fails gen == listGen and is dropped.
     */
    private var listGen = 0

    /**
     * Works the same way for detail loads. closeDetail also bumps it, so a load still in flight
     * after closing is discarded.
     */
    private var detailGen = 0

    /**
     * First entry into the screen. Sets [mode] once per instance and loads
     * the list.
     */
    fun start(mode: LbMaterialMode) {
        if (started) return
        started = true
        _state.update { it.copy(mode = mode) }
        refresh()
    }

    /** Switches the status tab and reloads against it. */
    fun setTab(tab: LbMaterialTab) {
        // Reselecting the current tab does nothing and avoids a reload.
        if (_state.value.tab == tab) return
        _state.update {
            it.copy(
                tab = tab,
                rows = emptyList(),
            )
        }
        refresh()
    }

    /**
     * GET the request list for the current [LbMaterialUiState.tab]. Mine vs
     * All picks the endpoint; the status filter is the tab's wire value.
     */
    fun refresh() {
        // The mode and tab are captured now, so the request uses the values at call time even if
        // the state changes before it runs.
        val snapshot = _state.value
        val gen = ++listGen
        // Only the newest generation resets loading, so stale responses cannot clear the spinner
        // early.
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            runCatching {
                when (snapshot.mode) {
                    LbMaterialMode.Mine ->
                        ApiClient.mobileApi.lbGetMyMaterialRequests(snapshot.tab.status)

                    LbMaterialMode.All ->
                        ApiClient.mobileApi.lbGetAllMaterialRequests(snapshot.tab.status)
                }
            }
                .onSuccess { response ->
                    if (gen == listGen) _state.update { it.copy(loading = false, rows = response.requests) }
                }
                .onFailure { err ->
                    if (gen == listGen) _state.update { it.copy(loading = false, loadError = classify(err)) }
                }
        }
    }

    /** Opens the detail overlay for [id] and loads it. */
    fun openDetail(id: String) {
        // Clearing detail first keeps canAct false until the new request arrives.
        _state.update { it.copy(detail = null, detailLoading = true) }
        loadDetail(id)
    }

    fun closeDetail() {
        detailGen++
        _state.update { it.copy(detailLoading = false, detail = null, insufficient = emptyList()) }
    }

    private fun loadDetail(id: String) {
        val gen = ++detailGen
        viewModelScope.launch {
            runCatching {
                val request = ApiClient.mobileApi.lbGetMaterialRequest(id).request
                // The generation is checked after the suspend call returns, since the detail may
                // have been closed or reopened in the meantime.
                if (gen != detailGen) return@runCatching
                // A response without a request becomes a NotFound actionError, and detail stays
                // null.
                if (request == null) {
                    _state.update { it.copy(detailLoading = false, actionError = LbMaterialError.NotFound) }
                } else {
                    _state.update { it.copy(detail = request, detailLoading = false) }
                }
            }
                .onFailure { err ->
                    if (gen == detailGen) _state.update { it.copy(detailLoading = false, actionError = classify(err)) }
                }
        }
    }

    fun deliver() {
        val id = _state.value.detail?.id ?: return
        // canDeliver needs status "requested", no submit in flight, and the All mode.
        if (!_state.value.canDeliver) return
        act(
            id = id,
            event = LbMaterialEvent.Delivered,
        ) { ApiClient.mobileApi.lbDeliverMaterialRequest(id) }
    }

    fun cancel() {
        val id = _state.value.detail?.id ?: return
        // Cancel uses canAct, so it works in both Mine and All modes.
        if (!_state.value.canAct) return
        act(
            id = id,
            event = LbMaterialEvent.Canceled,
        ) { ApiClient.mobileApi.lbCancelMaterialRequest(id) }
    }

    /**
     * Runs one action, then re-GETs the detail instead of deriving the new
     * status and refreshes the list. The event is set on success, the typed
     * cause on failure.
     */
    private fun act(
        id: String,
        event: LbMaterialEvent,
        block: suspend () -> Unit,
    ) {
        // Errors and shortages from the previous attempt are cleared before the new one starts.
        _state.update { it.copy(submitting = true, actionError = null, insufficient = emptyList()) }
        viewModelScope.launch {
            runCatching {
                block()
                // submitting and the event are set before the reloads, so the success is reported even
                // if a reload later fails.
                _state.update { it.copy(submitting = false, event = event) }
                // Both reloads launch their own coroutines and are not awaited; their failures go
                // through classify, not through onActionFailure.
                loadDetail(id)
                refresh()
            }.onFailure { err -> onActionFailure(err) }
        }
    }

    private fun onActionFailure(err: Throwable) {
        when {
            err is IOException -> _state.update { it.copy(submitting = false, actionError = LbMaterialError.Network) }
            err !is HttpException ->
                _state.update { it.copy(submitting = false, actionError = LbMaterialError.Unknown) }

            else -> {
                // The error body is read once and reused for both the code lookup and the item
                // decode.
                val raw = rawBody(err)
                // Only a 400 carrying the insufficient_stock code takes the per-item path.
                if (err.code() == 400 && codeOf(raw) == "insufficient_stock") {
                    val items = runCatching {
                        // raw is non-null here because codeOf returned a code. If decoding throws,
                        // the result is an empty list.
                        ApiClient.errorJson
                            .decodeFromString(LbInsufficientStockBody.serializer(), raw!!)
                            .insufficient
                    }.getOrDefault(emptyList())
                    // Without a parseable item list, fall back to the
                    // generic insufficient-stock error.
                    if (items.isEmpty()) {
                        _state.update {
                            it.copy(submitting = false, actionError = LbMaterialError.InsufficientStock)
                        }
                    } else {
                        // The item list is shown on its own, and actionError stays null.
                        _state.update {
                            it.copy(submitting = false, insufficient = items)
                        }
                    }
                } else {
                    // Every other HTTP failure is mapped by code first, then by status.
                    _state.update { it.copy(submitting = false, actionError = mapCode(err.code(), codeOf(raw))) }
                }
            }
        }
    }

    /**
     * The consume methods clear one-shot fields after the UI has shown them, so a recomposition
     * does not show them again.
     */
    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    fun consumeActionError() {
        _state.update { it.copy(actionError = null) }
    }

    fun consumeInsufficient() {
        _state.update { it.copy(insufficient = emptyList()) }
    }

    /**
     * Used for list and detail loads; it applies the same mapping as actions but has no
     * insufficient-stock branch.
     */
    private fun classify(err: Throwable): LbMaterialError {
        if (err is IOException) return LbMaterialError.Network
        if (err !is HttpException) return LbMaterialError.Unknown
        return mapCode(err.code(), codeOf(rawBody(err)))
    }

    /**
     * Any exception while reading the body gives null, so the mapping falls back to the HTTP
     * status.
     */
    private fun rawBody(err: HttpException): String? = try {
        err.response()?.errorBody()?.string()
    } catch (e: Exception) {
        null
    }

    private fun codeOf(raw: String?): String? =
        raw?.let {
            try {
                // An unparseable body or an empty error string gives null, and mapCode then
                // decides by status alone.
                ApiClient.errorJson
                    .decodeFromString(ApiErrorBody.serializer(), it)
                    .error
                    .takeIf { code -> code.isNotEmpty() }
            } catch (e: Exception) {
                null
            }
        }
}
