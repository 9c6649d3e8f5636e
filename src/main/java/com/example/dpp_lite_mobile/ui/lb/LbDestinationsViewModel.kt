/*
 * Holds the destination list screen's state in one StateFlow that the UI observes. refresh loads
 * the list through the API and records loading and loadError. save and delete both go through
 * submit, which sets submitting, runs the API call, then publishes a one-shot event or an
 * actionError. The UI clears those with consumeEvent and consumeActionError. A successful change
 * is followed by a reload of the list, and the reload is queued when a refresh is already running.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.LbDestinationRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LbDestinationsViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbDestinationsUiState())
    val state: StateFlow<LbDestinationsUiState> = _state.asStateFlow()

    /**
     * Set by submit when a refresh is already in flight; the running refresh reads it when it
     * finishes and runs once more, so the list shows the change.
     */
    private var reloadQueued = false

    fun refresh() {
        // A refresh already running absorbs repeat calls; the reload after a change is queued
        // behind it.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val r = ApiClient.mobileApi.lbGetDestinations()
                _state.update { it.copy(loading = false, destinations = r.destinations) }
            } catch (e: Throwable) {
                // On failure the previously loaded destinations stay in state; only loading and
                // loadError change.
                _state.update { it.copy(loading = false, loadError = lbShippingClassify(e)) }
            }
            // Checked after both success and failure, so a queued reload still happens after a
            // failed load.
            if (reloadQueued) {
                reloadQueued = false
                refresh()
            }
        }
    }

    fun save(id: String?, name: String, address: String) {
        // A null id means create; otherwise the same trimmed body patches that destination.
        val body = LbDestinationRequest(name = name.trim(), address = address.trim())
        val evt = if (id == null) LbDestinationEvent.Created else LbDestinationEvent.Updated
        submit(evt) {
            if (id == null) ApiClient.mobileApi.lbCreateDestination(body)
            else ApiClient.mobileApi.lbPatchDestination(id, body)
        }
    }

    fun delete(id: String) = submit(LbDestinationEvent.Deleted) {
        ApiClient.mobileApi.lbDeleteDestination(id)
    }

    private fun submit(event: LbDestinationEvent, block: suspend () -> Unit) {
        // A second save or delete while one is in progress is dropped, not queued.
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            try {
                block()
                _state.update { it.copy(submitting = false, event = event) }
                // 변경 후 목록을 다시 불러온다.
                reloadQueued = _state.value.loading
                refresh()
            } catch (e: Throwable) {
                // A failed change triggers no reload, so the list is left as it was.
                _state.update { it.copy(submitting = false, actionError = lbShippingClassify(e)) }
            }
        }
    }

    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    fun consumeActionError() {
        _state.update { it.copy(actionError = null) }
    }
}
