/*
 * Fetches seven inventory counts from the API and exposes them through one state flow, fetching
 * only once until reload clears the guard. All requests run one after another in a single
 * coroutine on the view model scope, and each success copies its number into the current state.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class LbInventoryCountsViewModel : ViewModel() {

    /**
     * Each success replaces the value with a copy that changes one field, so counts appear one by
     * one as requests finish.
     */
    private val _state = MutableStateFlow(LbInventoryCounts())
    val state: StateFlow<LbInventoryCounts> = _state.asStateFlow()

    /**
     * Set before the coroutine starts and not cleared on failure, so only reload retries a fetch.
     */
    private var loaded = false

    /** Ha már egyszer betöltöttünk (vagy épp most töltünk), nem hívjuk újra. */
    fun load() {
        if (loaded) return
        loaded = true
        viewModelScope.launch {
            // pageSize = 1 because only total is read.
            runCatching { ApiClient.mobileApi.lbGetTextiles(page = 1, pageSize = 1).total }
                .onSuccess { n -> _state.value = _state.value.copy(textiles = n) }
            runCatching { ApiClient.mobileApi.lbGetComponents(page = 1, pageSize = 1).total }
                .onSuccess { n -> _state.value = _state.value.copy(components = n) }
            runCatching { ApiClient.mobileApi.lbGetBandFabrics(1, 1).total }
                .onSuccess { n -> _state.value = _state.value.copy(bandFabrics = n) }
            runCatching { ApiClient.mobileApi.lbGetThreads(1, 1).total }
                .onSuccess { n -> _state.value = _state.value.copy(threads = n) }
            // Counted as the size of the returned list rather than a total, unlike the paged
            // requests.
            runCatching { ApiClient.mobileApi.lbGetEquipments().rows.size }
                .onSuccess { n -> _state.value = _state.value.copy(equipments = n) }
            runCatching { ApiClient.mobileApi.lbGetTaskTemplates().templates.size }
                .onSuccess { n -> _state.value = _state.value.copy(templates = n) }
            runCatching { ApiClient.mobileApi.lbGetGarments(page = 1, pageSize = 1).total }
                .onSuccess { n -> _state.value = _state.value.copy(garments = n) }
        }
    }

    /** A számlálók újratöltése. */
    fun reload() {
        loaded = false
        load()
    }
}
