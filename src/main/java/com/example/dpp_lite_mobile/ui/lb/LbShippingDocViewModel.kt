/*
 * Holds the shipping-document screen state in one StateFlow and runs three network flows that
 * update it: loading the list, loading one document's detail, and deleting the open document.
 * refresh is guarded by the loading flag. openDetail keeps a single cancellable job, so only the
 * latest request writes detail. A successful delete reloads the list, or queues the reload behind
 * a load already running. Events and action errors stay in state until the UI calls the matching
 * consume method.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LbShippingDocViewModel : ViewModel() {
    private val _state = MutableStateFlow(LbShipDocsUiState())
    val state: StateFlow<LbShipDocsUiState> = _state.asStateFlow()
    /**
     * Holds the latest detail request. openDetail and closeDetail cancel it so a stale response
     * cannot fill detail.
     */
    private var detailJob: Job? = null
    /**
     * Set by delete when a list load is already running. That load clears the flag and calls
     * refresh once more when it finishes.
     */
    private var reloadQueued = false

    fun refresh() {
        // Repeat calls made while a load is in flight are dropped; the reload after a delete is
        // queued behind it.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.lbGetShippingDocs()
                _state.update { it.copy(loading = false, docs = resp.docs) }
            } catch (e: Throwable) {
                _state.update { it.copy(loading = false, loadError = lbShippingClassify(e)) }
            }
            // Runs after loading has been reset to false, so the nested refresh passes its guard
            // instead of returning early.
            if (reloadQueued) {
                reloadQueued = false
                refresh()
            }
        }
    }

    fun openDetail(id: String) {
        detailJob?.cancel()
        _state.update { it.copy(detailLoading = true, detail = null) }
        detailJob = viewModelScope.launch {
            try {
                val env = ApiClient.mobileApi.lbGetShippingDoc(id)
                val d = env.doc
                // A response without a doc is reported as NotFound, and detail stays null.
                if (d == null) {
                    _state.update {
                        it.copy(detailLoading = false, actionError = LbShippingError.NotFound)
                    }
                    return@launch
                }
                _state.update { it.copy(detailLoading = false, detail = d) }
            } catch (e: Throwable) {
                // Rethrown so that a request cancelled by a newer openDetail or by closeDetail
                // records no error.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(detailLoading = false, actionError = lbShippingClassify(e))
                }
            }
        }
    }

    fun closeDetail() {
        detailJob?.cancel()
        _state.update { it.copy(detail = null, detailLoading = false) }
    }

    fun delete() {
        val doc = _state.value.detail ?: return
        val id = doc.id ?: return
        // Drops a second delete while one is still submitting.
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.lbDeleteShippingDoc(id)
                _state.update {
                    it.copy(
                        submitting = false,
                        detail = null,
                        event = LbShipDocEvent.Deleted,
                    )
                }
                // Reloads the list after deletion, after the refresh already loading if there is one.
                reloadQueued = _state.value.loading
                refresh()
            } catch (e: Throwable) {
                _state.update {
                    it.copy(submitting = false, actionError = lbShippingClassify(e))
                }
            }
        }
    }

    /**
     * Clears the one-shot event, such as Deleted, once the UI has handled it.
     */
    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    fun consumeActionError() {
        _state.update { it.copy(actionError = null) }
    }
}
