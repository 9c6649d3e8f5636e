/*
 * Drives the inventory screen through one StateFlow of LbInventoryUiState; each public call
 * updates it or launches a coroutine in viewModelScope that does. Lists load page by page from
 * ApiClient.mobileApi for the selected tab, with the trimmed query as a name filter. Create,
 * update, delete and stock-in all go through submit, which publishes an event and then refreshes
 * the list. Stock history loads into its own field with its own job. lbClassify maps failures to
 * LbInventoryError: load failures go to loadError, action and history failures to actionError.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.CreateLbBandFabricRequest
import com.example.dpp_lite_mobile.network.CreateLbComponentRequest
import com.example.dpp_lite_mobile.network.CreateLbTextileRequest
import com.example.dpp_lite_mobile.network.CreateLbThreadRequest
import com.example.dpp_lite_mobile.network.LbBandFabricStockInRequest
import com.example.dpp_lite_mobile.network.LbComponentStockInRequest
import com.example.dpp_lite_mobile.network.LbEquipmentRequest
import com.example.dpp_lite_mobile.network.LbTextileStockInRequest
import com.example.dpp_lite_mobile.network.LbThreadStockInRequest
import com.example.dpp_lite_mobile.network.PatchLbBandFabricRequest
import com.example.dpp_lite_mobile.network.PatchLbComponentRequest
import com.example.dpp_lite_mobile.network.PatchLbTextileRequest
import com.example.dpp_lite_mobile.network.PatchLbThreadRequest
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Reads the HTTP error body, decodes it as ApiErrorBody and returns its error code. A missing
 * body, an empty code, or any failure while reading or parsing gives null.
 */
private fun lbErrorCode(e: HttpException): String? = try {
    val body = e.response()?.errorBody()?.string() ?: return null
    ApiClient.errorJson.decodeFromString<ApiErrorBody>(body).error.ifEmpty { null }
} catch (_: Exception) {
    null
}

/**
 * Textiles and BandFabrics are stocked by length in meters as Double, while Components and Threads
 * count whole units.
 */
fun LbInventoryTab.isLengthStocked(): Boolean = this == LbInventoryTab.Textiles || this == LbInventoryTab.BandFabrics

/**
 * Maps a failure to the error shown to the user: IOException means the request did not complete,
 * HTTP failures map by status, and everything else, including unlisted HTTP codes, becomes
 * Unknown.
 */
fun lbClassify(e: Throwable): LbInventoryError = when (e) {
    is IOException -> LbInventoryError.Network
    is HttpException -> when (e.code()) {
        400 -> LbInventoryError.Validation
        409 -> when {
            // A 409 becomes IdTaken only when the body's error code ends in "_taken"; a 409
            // without a readable code falls back to Unknown.
            lbErrorCode(e)?.endsWith("_taken") == true -> LbInventoryError.IdTaken
            else -> LbInventoryError.Unknown
        }
        403 -> LbInventoryError.Forbidden
        404 -> LbInventoryError.NotFound
        else -> LbInventoryError.Unknown
    }
    else -> LbInventoryError.Unknown
}

/**
 * Whole values print without decimals and others with two, in the default locale: 3.0 gives "3",
 * 2.456 gives "2.46", or "2,46" where the comma is the decimal separator.
 */
fun formatMeters(value: Double): String = if (value % 1.0 == 0.0) value.toLong().toString() else "%.2f".format(value)

/**
 * ATÖLYE DEFTERİ ViewModel'i: 5 sekme, sayfalı liste + genişlet, server-side arama,
 * stok ekle + tedarik geçmişi, oluştur/güncelle/sil.
 */
class LbInventoryViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbInventoryUiState())
    val state: StateFlow<LbInventoryUiState> = _state.asStateFlow()
    // loadJob holds the running list load so selectTab can cancel it; historyJob does the same for
    // loadHistory and clearHistory.
    private var loadJob: Job? = null
    private var historyJob: Job? = null
    // Set by submit when its refresh met a running load; that load checks the flag when it
    // finishes and then starts one refresh.
    private var reloadQueued = false

    fun selectTab(tab: LbInventoryTab) {
        if (_state.value.tab == tab) return
        // Cancelling first keeps the old tab's response from overwriting page and totalPages after
        // the switch. A cancelled job rethrows before it clears loading, so loading is reset
        // below; otherwise load would keep returning early.
        loadJob?.cancel()
        // Other tabs' lists are kept, so the new tab shows its earlier rows until the refresh
        // replaces them.
        _state.update { it.copy(tab = tab, query = "", loadError = null, page = 1, totalPages = 1, loading = false) }
        refresh()
    }

    /** Arama metnini günceller; sorgu bir sonraki yüklemede sunucuya gönderilir. */
    fun setQuery(value: String) {
        _state.update { it.copy(query = value) }
    }

    // refresh always restarts from page 1 and replaces the list; loadMore asks for the next page
    // and appends, and does nothing when canLoadMore is false.
    fun refresh() = load(page = 1, append = false)
    fun loadMore() {
        val s = _state.value
        if (s.canLoadMore) load(page = s.page + 1, append = true)
    }

    private fun load(page: Int, append: Boolean) {
        val s0 = _state.value
        // Only one load runs at a time. A refresh or loadMore called while one is in flight is
        // dropped; the refresh after an action is queued behind it.
        if (s0.loading) return
        _state.update { it.copy(loading = true, loadError = null) }
        // Tab and query are read once here, so a later tab or query change does not affect this
        // request.
        val tab = _state.value.tab
        // A blank or whitespace-only query becomes null instead of an empty filter, and " a " is
        // sent as "a".
        val q = _state.value.query.trim().ifBlank { null }
        loadJob = viewModelScope.launch {
            try {
                when (tab) {
                    LbInventoryTab.Textiles -> {
                        val r = ApiClient.mobileApi.lbGetTextiles(page = page, nameContains = q)
                        // When appending, the new rows go after the kept ones, and page and
                        // totalPages come from the response. For example, loadMore on page 1 of 3
                        // requests page 2 and leaves page at 2.
                        _state.update { it.copy(loading = false, textiles = if (append) it.textiles + r.rows else r.rows, page = r.page, totalPages = r.totalPages) }
                    }
                    LbInventoryTab.Components -> {
                        val r = ApiClient.mobileApi.lbGetComponents(page = page, nameContains = q)
                        _state.update { it.copy(loading = false, components = if (append) it.components + r.rows else r.rows, page = r.page, totalPages = r.totalPages) }
                    }
                    LbInventoryTab.BandFabrics -> {
                        val r = ApiClient.mobileApi.lbGetBandFabrics(page = page, nameContains = q)
                        _state.update { it.copy(loading = false, bandFabrics = if (append) it.bandFabrics + r.rows else r.rows, page = r.page, totalPages = r.totalPages) }
                    }
                    LbInventoryTab.Threads -> {
                        val r = ApiClient.mobileApi.lbGetThreads(page = page, nameContains = q)
                        _state.update { it.copy(loading = false, threads = if (append) it.threads + r.rows else r.rows, page = r.page, totalPages = r.totalPages) }
                    }
                    LbInventoryTab.Equipments -> {
                        val r = ApiClient.mobileApi.lbGetEquipments()
                        // Equipments come back as one unpaged, unfiltered list, so page and
                        // totalPages are pinned to 1.
                        _state.update { it.copy(loading = false, equipments = r.rows, page = 1, totalPages = 1) }
                    }
                }
            } catch (e: Throwable) {
                // Cancellation must propagate so that a cancelled job writes no error; on any
                // other failure the earlier rows stay in the list.
                if (e is CancellationException) throw e
                _state.update { it.copy(loading = false, loadError = classify(e)) }
            }
            // Runs after both success and failure, once loading is false again, so the queued
            // refresh passes the guard in load.
            if (reloadQueued) {
                reloadQueued = false
                refresh()
            }
        }
    }

    // --- CRUD ---
    fun createTextile(body: CreateLbTextileRequest) = submit { ApiClient.mobileApi.lbCreateTextile(body); LbInventoryEvent.Created }
    fun updateTextile(id: String, body: PatchLbTextileRequest) = submit { ApiClient.mobileApi.lbPatchTextile(id, body); LbInventoryEvent.Updated }
    fun createComponent(body: CreateLbComponentRequest) = submit { ApiClient.mobileApi.lbCreateComponent(body); LbInventoryEvent.Created }
    fun updateComponent(id: String, body: PatchLbComponentRequest) = submit { ApiClient.mobileApi.lbPatchComponent(id, body); LbInventoryEvent.Updated }
    fun createBandFabric(body: CreateLbBandFabricRequest) = submit { ApiClient.mobileApi.lbCreateBandFabric(body); LbInventoryEvent.Created }
    fun updateBandFabric(id: String, body: PatchLbBandFabricRequest) = submit { ApiClient.mobileApi.lbPatchBandFabric(id, body); LbInventoryEvent.Updated }
    fun createThread(body: CreateLbThreadRequest) = submit { ApiClient.mobileApi.lbCreateThread(body); LbInventoryEvent.Created }
    fun updateThread(id: String, body: PatchLbThreadRequest) = submit { ApiClient.mobileApi.lbPatchThread(id, body); LbInventoryEvent.Updated }
    fun createEquipment(body: LbEquipmentRequest) = submit { ApiClient.mobileApi.lbCreateEquipment(body); LbInventoryEvent.Created }
    fun updateEquipment(id: String, body: LbEquipmentRequest) = submit { ApiClient.mobileApi.lbPatchEquipment(id, body); LbInventoryEvent.Updated }
    fun deleteEquipment(id: String) = submit { ApiClient.mobileApi.lbDeleteEquipment(id); LbInventoryEvent.Deleted }

    /** Stok ekle; seçili sekmeye göre ilgili uç noktaya gider. */
    fun addStock(rowId: String, amount: Double, occurredAt: String) {
        // The tab is captured before launching, so the request goes to the tab that was open when
        // the action started.
        val tab = _state.value.tab
        submit {
            when (tab) {
                LbInventoryTab.Textiles -> ApiClient.mobileApi.lbTextileStockIn(rowId, LbTextileStockInRequest(amount, occurredAt))
                // Components and Threads take whole counts, and toInt drops the fraction: 2.9 is
                // sent as 2.
                LbInventoryTab.Components -> ApiClient.mobileApi.lbComponentStockIn(rowId, LbComponentStockInRequest(amount.toInt(), occurredAt))
                LbInventoryTab.BandFabrics -> ApiClient.mobileApi.lbBandFabricStockIn(rowId, LbBandFabricStockInRequest(amount, occurredAt))
                LbInventoryTab.Threads -> ApiClient.mobileApi.lbThreadStockIn(rowId, LbThreadStockInRequest(amount.toInt(), occurredAt))
                LbInventoryTab.Equipments -> Unit // Ekipmanda stok-ekle yok.
            }
            LbInventoryEvent.StockAdded
        }
    }

    /** Tedarik geçmişi; hata actionError alanına yazılır. */
    fun loadHistory(rowId: String) {
        val tab = _state.value.tab
        // Cancelling the earlier request keeps a slower answer for another row from replacing this
        // one.
        historyJob?.cancel()
        // A null history with historyLoading set marks a load in progress.
        _state.update { it.copy(history = null, historyLoading = true) }
        historyJob = viewModelScope.launch {
            try {
                val events = when (tab) {
                    // Each event becomes a display row whose amount text depends on the tab:
                    // meters through formatMeters for length-stocked tabs, plain integers for the
                    // others.
                    LbInventoryTab.Textiles -> ApiClient.mobileApi.lbTextileStockHistory(rowId).events.map {
                        LbStockEventRow(it.id, it.occurredAt, formatMeters(it.addedLengthMeters))
                    }
                    LbInventoryTab.Components -> ApiClient.mobileApi.lbComponentStockHistory(rowId).events.map {
                        LbStockEventRow(it.id, it.occurredAt, it.addedQuantity.toString())
                    }
                    LbInventoryTab.BandFabrics -> ApiClient.mobileApi.lbBandFabricStockHistory(rowId).events.map {
                        LbStockEventRow(it.id, it.occurredAt, formatMeters(it.addedLengthMeters))
                    }
                    LbInventoryTab.Threads -> ApiClient.mobileApi.lbThreadStockHistory(rowId).events.map {
                        LbStockEventRow(it.id, it.occurredAt, it.addedQuantity.toString())
                    }
                    LbInventoryTab.Equipments -> emptyList()
                }
                _state.update { it.copy(history = events, historyLoading = false) }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                // On failure, history becomes an empty list instead of null, and the error goes to
                // actionError like a failed action.
                _state.update { it.copy(historyLoading = false, actionError = classify(e), history = emptyList()) }
            }
        }
    }

    fun clearHistory() {
        // Cancelling stops a late response from refilling history after it has been cleared.
        historyJob?.cancel()
        _state.update { it.copy(history = null, historyLoading = false) }
    }

    private fun submit(block: suspend () -> LbInventoryEvent) {
        // Only one action runs at a time; a second call made while submitting is dropped, not
        // queued.
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            try {
                val event = block()
                // The event is published before the refresh starts. If a load is already running,
                // the refresh is queued behind it.
                _state.update { it.copy(submitting = false, event = event) }
                // refresh returns at once while a load is running, so this flag is what makes that
                // load refresh again when it ends.
                reloadQueued = _state.value.loading
                refresh()
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, actionError = classify(e)) }
            }
        }
    }

    // The UI calls these after showing an event or an action error, so that it is not shown again
    // on the next state emission.
    fun consumeEvent() = _state.update { it.copy(event = null) }
    fun consumeActionError() = _state.update { it.copy(actionError = null) }

    // Delegates to lbClassify, so the ViewModel and the top-level function give the same
    // classification.
    internal fun classify(e: Throwable): LbInventoryError = lbClassify(e)
}
