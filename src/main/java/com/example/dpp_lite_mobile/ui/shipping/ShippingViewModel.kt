package com.example.dpp_lite_mobile.ui.shipping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ConfirmShipmentsRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * Shipment confirmation ViewModel. Manages the pending list, multi-select,
 * confirm action and the optional shop filter.
 *
 * A 403 is expressed as ShippingNav.Forbidden so the caller decides what to do.
 */
class ShippingViewModel : ViewModel() {

    private val _state = MutableStateFlow(ShippingUiState())
    val state: StateFlow<ShippingUiState> = _state.asStateFlow()

    private var loadGen = 0

    /** Fetch the pending list for the current shop filter. */
    fun load() {
        // A newer call supersedes any fetch in flight; only the latest request may write items,
        // so overlapping requests never race.
        val gen = ++loadGen
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            // The filter is read when the request starts, so setShopFilter's state update must
            // come before its load() call.
            runCatching { ApiClient.mobileApi.getPendingShipments(_state.value.filterShopId) }
                .onSuccess { res ->
                    if (gen != loadGen) return@onSuccess
                    _state.update { s ->
                        val liveIds = res.items.map { it.id }.toSet()
                        s.copy(
                            items = res.items,
                            loading = false,
                            loaded = true,
                            error = null,
                            // Drop selections that are no longer pending.
                            selected = s.selected.intersect(liveIds),
                        )
                    }
                }
                .onFailure { e ->
                    if (gen != loadGen) return@onFailure
                    if (e is HttpException && e.code() == 403) {
                        // A 403 leaves error unset and is reported only through nav.
                        _state.update { it.copy(loading = false, nav = ShippingNav.Forbidden) }
                    } else {
                        _state.update { it.copy(loading = false, error = classify(e)) }
                    }
                }
        }
    }

    /** Populate the shop-filter list on entry (best-effort; failures are ignored). */
    fun loadShops() {
        viewModelScope.launch {
            // On failure the existing shops list stays unchanged.
            runCatching { ApiClient.mobileApi.getFgbShops().shops }
                .onSuccess { shops -> _state.update { it.copy(shops = shops) } }
        }
    }

    /** Change the shop filter (null = All) and reload. */
    fun setShopFilter(shopId: String?) {
        if (_state.value.filterShopId == shopId) return
        // The selection is cleared because ids picked under the old filter may not be in the new
        // list.
        _state.update { it.copy(filterShopId = shopId, selected = emptySet()) }
        load()
    }

    /** Toggle a single row's selection. */
    fun toggle(itemId: String) {
        _state.update { s ->
            val next = s.selected.toMutableSet()
            if (next.contains(itemId)) next.remove(itemId) else next.add(itemId)
            s.copy(selected = next)
        }
    }

    /** Select-all ↔ clear. */
    fun toggleAll() {
        _state.update { s ->
            s.copy(selected = if (s.allSelected) emptySet() else s.items.map { it.id }.toSet())
        }
    }

    /** Confirm the given shipment ids. Default: current selection. */
    fun confirm(ids: Set<String> = _state.value.selected) {
        // Ids default to the selection at call time; an empty set or a confirm already in progress
        // makes this a no-op, preventing double submission.
        if (ids.isEmpty() || _state.value.confirming) return
        _state.update { it.copy(confirming = true) }
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.confirmShipments(ConfirmShipmentsRequest(ids.toList())) }
                .onSuccess { res ->
                    val partial = res.notPending.isNotEmpty() || res.notFound.isNotEmpty()
                    // Any id reported as not pending or not found makes the result PartiallyStale;
                    // confirmedCount counts only confirmed ids.
                    _state.update {
                        it.copy(
                            selected = emptySet(),
                            confirming = false,
                            event = if (partial) ShippingEvent.PartiallyStale else ShippingEvent.Confirmed,
                            lastConfirmedCount = res.confirmed.size,
                        )
                    }
                    // Refresh the list.
                    load()
                }
                .onFailure { e ->
                    if (e is HttpException && e.code() == 403) {
                        _state.update { it.copy(confirming = false, nav = ShippingNav.Forbidden) }
                    } else {
                        _state.update { it.copy(confirming = false, event = ShippingEvent.ConfirmFailed) }
                    }
                }
        }
    }

    /**
     * Events and nav are one-shot; the UI clears them after handling so they are not replayed on
     * the next collection.
     */
    fun consumeEvent() = _state.update { it.copy(event = null) }
    fun consumeNav() = _state.update { it.copy(nav = null) }

    private fun classify(e: Throwable): ShippingError = when {
        e is HttpException && e.code() == 401 -> ShippingError.Unauthorized
        e is HttpException && e.code() == 403 -> ShippingError.Forbidden
        e is IOException -> ShippingError.Network
        else -> ShippingError.Unknown
    }
}
