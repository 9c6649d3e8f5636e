/*
 * Holds the band fabric master-data screen's state in one immutable value, exposed as a StateFlow.
 * Each public method changes that state with copy and calls the mobile API on viewModelScope. Four
 * dialog flows (the create/edit form, delete, add stock and stock history) each set a target when
 * opened, use a busy flag to drop repeat confirms, and keep an error field that is cleared on
 * open. A successful save, stock-in or delete patches the local items list instead of reloading
 * it. The list load and the history load keep their Job, so a newer call cancels the older one.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.AddBandFabricStockRequest
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.BandFabricComponentDto
import com.example.dpp_lite_mobile.network.BandFabricComponentRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class BandFabricComponentsViewModel : ViewModel() {

    /**
     * Every write goes through update, which may rerun its lambda if another write races it, so
     * each lambda only builds a copy and has no side effects.
     */
    private val _state = MutableStateFlow(BandFabricUiState())
    val state: StateFlow<BandFabricUiState> = _state.asStateFlow()

    /**
     * Holds the latest list load so a new refresh can cancel it; otherwise a slow earlier response
     * could overwrite the result of a newer query.
     */
    private var refreshJob: Job? = null

    /**
     * Holds the running history load so that opening another roll, retrying or dismissing cancels
     * it before its result lands.
     */
    private var stockHistoryJob: Job? = null

    /**
     * A blank query is sent as null, so "  " asks for the unfiltered list.
     */
    fun refresh(query: String? = null) {
        refreshJob?.cancel()
        // The loading flag is set before launching so the UI sees it at once; the old items stay
        // visible until the response replaces them.
        _state.update { it.copy(isLoading = true, loadError = null) }
        refreshJob = viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getBandFabricComponents(query?.ifBlank { null })
                _state.update {
                    it.copy(
                        items = response.bandFabricComponents,
                        isLoading = false,
                        loadError = null,
                    )
                }
            } catch (error: CancellationException) {
                // Rethrown so a load cancelled by a newer refresh neither sets loadError nor
                // clears isLoading, which the newer call now owns.
                throw error
            } catch (throwable: Throwable) {
                _state.update {
                    it.copy(
                        isLoading = false,
                        loadError = classifyMasterDataError(throwable),
                    )
                }
            }
        }
    }

    /**
     * Clearing formError keeps a failure from an earlier form from showing in the new one.
     */
    fun openCreate() {
        _state.update { it.copy(formMode = BandFabricFormMode.Create, formError = null) }
    }

    fun openEdit(item: BandFabricComponentDto) {
        _state.update { it.copy(formMode = BandFabricFormMode.Edit(item), formError = null) }
    }

    fun dismissForm() {
        _state.update { it.copy(formMode = null, formError = null) }
    }

    fun submitForm(input: BandFabricFormInput) {
        // The call is ignored when no form is open, and a second tap while a save is in flight is
        // dropped.
        val mode = _state.value.formMode ?: return
        if (_state.value.isSubmitting) return

        val width = input.widthM.trim().toDoubleOrNull()
        val isCreate = mode is BandFabricFormMode.Create
        // Width must be a finite number > 0. Initial stock must be finite and
        // >= 0, and strictly > 0 when creating. The stock-in date must be a
        // valid ISO date. Any failed check records a validation error and
        // sends nothing.
        val initialStockMeters = input.meters.trim().toDoubleOrNull()
        val initialStockInDate = input.initialStockInDate.trim()
        if (input.identifier.isBlank() ||
            input.name.isBlank() ||
            width == null ||
            !width.isFinite() ||
            width <= 0.0 ||
            initialStockMeters == null ||
            !initialStockMeters.isFinite() ||
            (if (isCreate) initialStockMeters <= 0.0 else initialStockMeters < 0.0) ||
            !isIsoDate(initialStockInDate)
        ) {
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }

        // Text fields are trimmed before sending; a blank color becomes null, but a blank
        // composition is sent as an empty string.
        val request = BandFabricComponentRequest(
            identifier = input.identifier.trim(),
            name = input.name.trim(),
            composition = input.composition.trim(),
            color = input.color.trim().ifBlank { null },
            widthM = width,
            meters = initialStockMeters,
            initialStockInDate = initialStockInDate,
        )

        _state.update { it.copy(isSubmitting = true, formError = null) }
        viewModelScope.launch {
            try {
                // mode was read before launch, so the endpoint and the edited id stay those of the
                // form that was submitted, even if the form changes meanwhile.
                val saved = when (mode) {
                    is BandFabricFormMode.Create ->
                        ApiClient.mobileApi.createBandFabricComponent(request).bandFabricComponent
                    is BandFabricFormMode.Edit ->
                        ApiClient.mobileApi.patchBandFabricComponent(mode.item.id, request).bandFabricComponent
                }
                // The server's returned record goes into the list through upsert, so an edit keeps
                // its position and a create appears first.
                _state.update {
                    it.copy(
                        items = upsert(it.items, saved),
                        formMode = null,
                        isSubmitting = false,
                        formError = null,
                    )
                }
            } catch (throwable: Throwable) {
                // formMode is left as it is on failure, so the form stays open with its error and
                // can be submitted again.
                _state.update {
                    it.copy(isSubmitting = false, formError = classifyMasterDataError(throwable))
                }
            }
        }
    }

    /**
     * This only marks the target; nothing is sent until confirmDelete.
     */
    fun requestDelete(item: BandFabricComponentDto) {
        _state.update { it.copy(deleteTarget = item, actionError = null) }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, actionError = null) }
    }

    fun confirmDelete() {
        // The target is read once here, so the request always deletes the item that was selected
        // when the confirm was tapped.
        val target = _state.value.deleteTarget ?: return
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteBandFabricComponent(target.id)
                // The row is removed locally by id rather than by reloading the list.
                _state.update {
                    it.copy(
                        items = it.items.filterNot { entry -> entry.id == target.id },
                        deleteTarget = null,
                        actionInFlight = false,
                        actionError = null,
                    )
                }
            } catch (throwable: Throwable) {
                // deleteTarget is kept on failure, so the dialog stays open and the user can
                // confirm again.
                _state.update {
                    it.copy(actionInFlight = false, actionError = classifyMasterDataError(throwable))
                }
            }
        }
    }

    fun requestAddStock(item: BandFabricComponentDto) {
        _state.update { it.copy(stockTarget = item, stockError = null) }
    }

    fun dismissAddStock() {
        _state.update { it.copy(stockTarget = null, stockError = null) }
    }

    /**
     * Adds stock to the selected roll. The added amount must be a finite
     * number > 0; a blank or missing occurredAt is sent as null.
     */
    fun confirmAddStock(addedMeters: Double?, occurredAt: String?) {
        // This does nothing without a selected roll or while a stock-in is already in flight.
        val target = _state.value.stockTarget ?: return
        if (_state.value.isStockInFlight) return
        if (addedMeters == null ||
            !addedMeters.isFinite() ||
            addedMeters <= 0.0
        ) {
            _state.update { it.copy(stockError = MasterDataErrorKind.Validation) }
            return
        }
        // A blank timestamp such as "" or " " is sent as null, just like a missing one.
        val forwardedOccurredAt = occurredAt?.ifBlank { null }
        _state.update { it.copy(isStockInFlight = true, stockError = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.addBandFabricStock(
                    target.id,
                    AddBandFabricStockRequest(
                        addedMeters = addedMeters,
                        occurredAt = forwardedOccurredAt,
                    ),
                )
                // The response carries the updated component, whose new stock replaces the local
                // entry.
                _state.update {
                    it.copy(
                        items = upsert(it.items, response.bandFabricComponent),
                        stockTarget = null,
                        isStockInFlight = false,
                        stockError = null,
                    )
                }
            } catch (throwable: Throwable) {
                _state.update {
                    it.copy(isStockInFlight = false, stockError = classifyMasterDataError(throwable))
                }
            }
        }
    }

    /**
     * Opens the stock history for the given roll and loads its stock-in
     * events, then its stock-out events. A failed stock-out fetch falls back
     * to an empty list; a failed stock-in fetch sets the history error flag.
     */
    fun openStockHistory(item: BandFabricComponentDto) {
        // The previous roll's entries are cleared before the load starts, so they never show under
        // the new target.
        _state.update {
            it.copy(
                stockInHistoryTarget = item,
                stockIns = emptyList(),
                stockOuts = emptyList(),
                isStockHistoryLoading = true,
                stockHistoryError = false,
            )
        }
        stockHistoryJob?.cancel()
        stockHistoryJob = viewModelScope.launch {
            try {
                val stockIns = ApiClient.mobileApi.getBandFabricStockIns(item.id).stockIns
                // The stock-out fetch is wrapped on its own so that its failure does not discard
                // the stock-ins, but a cancellation is rethrown rather than turned into an empty
                // list.
                val stockOuts = runCatching {
                    ApiClient.mobileApi.getBandFabricStockOuts(item.id).stockOuts
                }.getOrElse { if (it is CancellationException) throw it else emptyList() }
                _state.update {
                    it.copy(
                        stockIns = stockIns,
                        stockOuts = stockOuts,
                        isStockHistoryLoading = false,
                        stockHistoryError = false,
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (throwable: Throwable) {
                _state.update {
                    it.copy(isStockHistoryLoading = false, stockHistoryError = true)
                }
            }
        }
    }

    /** Retries the last-opened roll's stock history fetches, if any. */
    fun retryStockHistory() {
        // Reuses openStockHistory, which resets the lists and cancels any load still running.
        val target = _state.value.stockInHistoryTarget ?: return
        openStockHistory(target)
    }

    /** Closes the stock history and clears its loaded entries. */
    fun dismissStockHistory() {
        // Cancelled first so a load that finishes late cannot refill the history after it has
        // closed.
        stockHistoryJob?.cancel()
        _state.update {
            it.copy(
                stockInHistoryTarget = null,
                stockIns = emptyList(),
                stockOuts = emptyList(),
                isStockHistoryLoading = false,
                stockHistoryError = false,
            )
        }
    }

    /**
     * Example: with items [A, B, C], a saved B' gives [A, B', C] and a new D gives [D, A, B, C];
     * the input list is copied, not changed, so the earlier state value stays as it was.
     */
    private fun upsert(
        items: List<BandFabricComponentDto>,
        item: BandFabricComponentDto,
    ): List<BandFabricComponentDto> {
        // Replace an existing entry in place; otherwise prepend the new one.
        val index = items.indexOfFirst { it.id == item.id }
        return if (index >= 0) {
            items.toMutableList().apply { this[index] = item }
        } else {
            listOf(item) + items
        }
    }
}
