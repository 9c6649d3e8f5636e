/*
 * Fetches one item's history over the network and exposes it as a single observable UI state. Both
 * load and refresh mark the state as loading, then hand off to fetch. Fetch runs the request in
 * the view model's coroutine scope and writes back either the result or a classified error. Both
 * of those writes first check that the stored itemId still matches, so a reply for an earlier item
 * is dropped.
 */
package com.example.dpp_lite_mobile.ui.itemhistory

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * State owner for [ItemHistoryScreen].
 *
 * State transitions on [load]:
 * - same `itemId` already loaded with no error → no-op (cache hit)
 * - different `itemId` → reset to blank state, then fetch
 * - same `itemId` with error → retry
 */
class ItemHistoryViewModel(application: Application) : AndroidViewModel(application) {
    private val _state = MutableStateFlow(ItemHistoryUiState())
    val state: StateFlow<ItemHistoryUiState> = _state.asStateFlow()

    /**
     * Load history for [itemId]. id が変わったら state をリセットしてから再取得。
     * Same id + 既ロード済み → no-op。
     */
    fun load(itemId: String) {
        val current = _state.value
        // A load of the same id that is still in flight has a null item, so it passes this check
        // and starts a second fetch.
        if (current.itemId == itemId && current.item != null && current.error == null) return
        _state.update {
            it.copy(itemId = itemId, item = null, history = emptyList(),
                isLoading = true, error = null)
        }
        fetch(itemId)
    }

    fun refresh() {
        // Does nothing before the first load or while a fetch is running, and keeps the current
        // item and history on screen while it reloads.
        val itemId = _state.value.itemId ?: return
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, error = null) }
        fetch(itemId)
    }

    private fun fetch(itemId: String) {
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getItemHistory(itemId) }
                .onSuccess { resp ->
                    _state.update {
                        // If load switched ids meanwhile, the reply is ignored; for example, A's
                        // reply arriving after load(B) leaves B's state untouched.
                        if (it.itemId != itemId) it
                        else it.copy(item = resp.item, history = resp.history,
                            isLoading = false, error = null)
                    }
                }
                .onFailure { e ->
                    _state.update {
                        if (it.itemId != itemId) it
                        else it.copy(isLoading = false, error = classify(e))
                    }
                }
        }
    }

    /**
     * A 500 HttpException matches neither code check and falls through to Unknown.
     */
    private fun classify(e: Throwable): ItemHistoryError = when {
        e is HttpException && e.code() == 401 -> ItemHistoryError.Unauthorized
        e is HttpException && e.code() == 404 -> ItemHistoryError.NotFound
        e is IOException -> ItemHistoryError.Network
        else -> ItemHistoryError.Unknown
    }
}
