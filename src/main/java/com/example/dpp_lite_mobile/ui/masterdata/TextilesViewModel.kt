/*
 * Holds the textile master-data screen state in one StateFlow of TextilesUiState and mutates it
 * only through copy-based updates from UI calls and viewModelScope coroutines. Each feature
 * follows the same cycle: a request or open call sets a target or form mode, a confirm call
 * validates input and sets an in-flight flag, then a coroutine calls ApiClient.mobileApi and
 * clears the flag. Successful create, edit and add-stock results are merged into the loaded list
 * by id through upsert, and deletes filter the item out, so the list stays current without a
 * reload. Failures are turned into a MasterDataErrorKind by classifyMasterDataError and stored in
 * the error field of the action that failed.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.AddTextileStockRequest
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.PatchStockInRequest
import com.example.dpp_lite_mobile.network.TextileDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class TextilesViewModel : ViewModel() {

    /**
     * Every write goes through update with copy, so coroutines that finish at the same time each
     * apply their own fields without overwriting the others' changes.
     */
    private val _state = MutableStateFlow(TextilesUiState())
    val state: StateFlow<TextilesUiState> = _state.asStateFlow()

    /**
     * Only the most recent list load is kept here, so refresh can cancel it before starting a new
     * one.
     */
    private var refreshJob: Job? = null

    /** Load (or re-load) the textile list. Cancels any in-flight load so a
     * pull-to-refresh or a search never races a stale response. A blank
     * [query] is sent as no filter. */
    fun refresh(query: String? = null) {
        refreshJob?.cancel()
        _state.update { it.copy(isLoading = true, loadError = null) }
        refreshJob = viewModelScope.launch {
            try {
                // A whitespace-only query such as "  " becomes null, so the request carries no
                // filter rather than a blank one.
                val response = ApiClient.mobileApi.getTextiles(query = query?.ifBlank { null })
                _state.update {
                    it.copy(isLoading = false, items = response.textiles, loadError = null)
                }
            } catch (c: CancellationException) {
                // Rethrown so a load cancelled by a newer refresh writes nothing, not even a
                // loadError, over the state the newer load now owns.
                throw c
            } catch (t: Throwable) {
                _state.update { it.copy(isLoading = false, loadError = classifyMasterDataError(t)) }
            }
        }
    }

    // ---- Add/edit ----

    fun openCreate() = _state.update { it.copy(formMode = TextileFormMode.Create, formError = null) }

    /**
     * Any stale formError is cleared, so a new form never opens showing the failure from an
     * earlier submit.
     */
    fun openEdit(item: TextileDto) =
        _state.update { it.copy(formMode = TextileFormMode.Edit(item), formError = null) }

    fun dismissForm() = _state.update { it.copy(formMode = null, formError = null) }

    fun submitForm(input: TextileFormInput) {
        // With no form open there is nothing to submit; the isSubmitting check below drops a
        // second tap while a save is running.
        val mode = state.value.formMode ?: return
        if (state.value.isSubmitting) return

        // Required fields must be non-blank and the numeric ones positive
        // before anything is sent.
        val widthM = input.widthM.toDoubleOrNull()
        // Weight must be a whole number, so "80.5" parses to null and fails validation the same
        // way as blank or zero does.
        val weightGsm = input.weightGsm.toIntOrNull()
        if (input.identifier.isBlank() ||
            input.nickname.isBlank() ||
            input.material.isBlank() ||
            input.sourceCountry.isBlank() ||
            widthM == null || widthM <= 0 ||
            weightGsm == null || weightGsm <= 0
        ) {
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }

        // Blank optional numbers become null and are later left out of the request; a blank value
        // never becomes zero.
        val yards = input.yards.takeIf { it.isNotBlank() }?.toDoubleOrNull()
        val meters = input.meters.takeIf { it.isNotBlank() }?.toDoubleOrNull()
        val lowStock = input.lowStockThresholdMeters.takeIf { it.isNotBlank() }?.toDoubleOrNull()
        // A non-blank value that didn't parse is a validation error rather
        // than a silent drop, so the tailor knows to fix it.
        if ((input.yards.isNotBlank() && yards == null) ||
            (input.meters.isNotBlank() && meters == null) ||
            (input.lowStockThresholdMeters.isNotBlank() &&
                (lowStock == null || lowStock < 0))
        ) {
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }

        // These three are trimmed before the checks, so a value of only spaces counts as blank.
        val cargoLocation = input.cargoLocation.trim()
        val certName = input.certificationName.trim()
        val certNumber = input.certificationCode.trim()
        // Certification name and code must be given together or not at all.
        val partialCert = certName.isBlank() != certNumber.isBlank()
        // For example, a name of "GOTS" with an empty code gives true != false, which rejects the
        // form; both blank or both filled passes.
        if (partialCert) {
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }

        // Multipart form values are strings; blank optionals are left out.
        val parts = buildList {
            fun part(name: String, value: String) {
                add(MultipartBody.Part.createFormData(name, value))
            }
            part("identifier", input.identifier.trim())
            part("nickname", input.nickname.trim())
            part("material", input.material.trim())
            part("sourceCountry", input.sourceCountry.trim())
            input.color.trim().takeIf { it.isNotBlank() }?.let { part("color", it) }
            part("widthM", widthM.numberString())
            // widthYards, widthInches and inches are sent exactly as typed, with no parsing, so
            // only widthM, weightGsm, yards, meters and the low-stock threshold are checked as
            // numbers here.
            input.widthYards.takeIf { it.isNotBlank() }?.let { part("widthYards", it) }
            input.widthInches.takeIf { it.isNotBlank() }?.let { part("widthInches", it) }
            part("weightGsm", weightGsm.toString())
            yards?.let { part("yards", it.numberString()) }
            meters?.let { part("meters", it.numberString()) }
            input.inches.takeIf { it.isNotBlank() }?.let { part("inches", it) }
            if (cargoLocation.isNotBlank()) part("cargoLocation", cargoLocation)
            lowStock?.let { part("lowStockThresholdMeters", it.numberString()) }
            if (certName.isNotBlank()) part("certificationName", certName)
            if (certNumber.isNotBlank()) part("certificationCode", certNumber)
            // The initial stock-in date is only sent when creating; an edit never sends it even if
            // the input has one.
            if (mode is TextileFormMode.Create) {
                input.initialStockInAt?.takeIf { it.isNotBlank() }?.let { part("initialStockInAt", it) }
            }
            // With no image type given, "image/jpeg" is assumed; without a file name one is built
            // from the part of the type after the slash, so "image/png" gives "textile.png" and a
            // type with no slash gives "textile.jpg".
            input.imageBytes?.let { bytes ->
                val mime = input.imageMime ?: "image/jpeg"
                add(
                    MultipartBody.Part.createFormData(
                        name = "image",
                        filename = input.imageFileName
                            ?: "textile.${mime.substringAfter("/", "jpg")}",
                        body = bytes.toRequestBody(mime.toMediaTypeOrNull()),
                    ),
                )
            } ?: run {
                // Removal is only requested when editing and no new image bytes were picked; new
                // bytes take priority over the remove flag.
                if (mode is TextileFormMode.Edit && input.removeImage) {
                    part("image_remove", "1")
                }
            }
        }
        // The flag is set before the coroutine starts, so the isSubmitting guard above already
        // rejects a second submit made before the network call begins.
        _state.update { it.copy(isSubmitting = true, formError = null) }
        viewModelScope.launch {
            try {
                val saved = when (mode) {
                    is TextileFormMode.Create ->
                        ApiClient.mobileApi.createTextile(parts).textile
                    is TextileFormMode.Edit ->
                        ApiClient.mobileApi.patchTextile(mode.item.id, parts).textile
                }
                // A created item is put at the front of the list; an edited one replaces the entry
                // with the same id.
                val items = upsert(_state.value.items, saved)
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        formMode = null,
                        formError = null,
                        items = items,
                    )
                }
            } catch (t: Throwable) {
                // formMode is left as it is, so the form stays open with the user's input and
                // shows the classified error.
                _state.update { it.copy(isSubmitting = false, formError = classifyMasterDataError(t)) }
            }
        }
    }

    /**
     * Whole values drop the decimal part, so 2.0 is sent as "2" while 2.5 stays "2.5".
     */
    private fun Double.numberString(): String =
        if (this == toLong().toDouble()) toLong().toString() else toString()

    // ---- Delete ----

    fun requestDelete(item: TextileDto) =
        _state.update { it.copy(deleteTarget = item, deleteError = null) }

    fun dismissDelete() = _state.update { it.copy(deleteTarget = null, deleteError = null) }

    fun confirmDelete() {
        // No target means no confirmation is pending; actionInFlight then drops repeated confirms
        // while a delete is running.
        val target = state.value.deleteTarget ?: return
        if (state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, deleteError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteTextile(target.id)
                // The local list is filtered only after the server call returns without throwing,
                // so a failed delete leaves the item in place.
                val remaining = _state.value.items.filterNot { item -> item.id == target.id }
                _state.update {
                    it.copy(
                        actionInFlight = false,
                        deleteTarget = null,
                        deleteError = null,
                        items = remaining,
                    )
                }
            } catch (t: Throwable) {
                _state.update { it.copy(actionInFlight = false, deleteError = classifyMasterDataError(t)) }
            }
        }
    }

    // ---- Add stock ----

    fun requestAddStock(item: TextileDto) =
        _state.update { it.copy(stockTarget = item, stockError = null) }

    fun dismissAddStock() = _state.update { it.copy(stockTarget = null, stockError = null) }

    /** Add a stock-in movement. [amountText] is in [unit] and is sent as
     * typed together with the unit; it must be a positive number. */
    fun confirmAddStock(unit: String, amountText: String, occurredAt: String?, note: String?) {
        // Requires an open add-stock dialog and no add-stock request already running.
        val target = state.value.stockTarget ?: return
        if (state.value.isStockInFlight) return
        val typed = amountText.toDoubleOrNull()
        // Zero, negative or non-numeric amounts such as "", "0" or "-3" stop here and send
        // nothing.
        if (typed == null || typed <= 0) {
            _state.update { it.copy(stockError = MasterDataErrorKind.Validation) }
            return
        }
        _state.update { it.copy(isStockInFlight = true, stockError = null) }
        viewModelScope.launch {
            try {
                // The amount goes out with the unit the caller chose, with no conversion; blank
                // dates and notes are sent as null.
                val body = AddTextileStockRequest(
                    unit = unit,
                    amount = typed,
                    occurredAt = occurredAt?.takeIf { it.isNotBlank() },
                    note = note?.trim()?.takeIf { it.isNotBlank() },
                )
                val saved = ApiClient.mobileApi.addTextileStock(target.id, body)
                // The server returns the whole updated textile, so its stock values replace the
                // list entry with the same id.
                val items = upsert(_state.value.items, saved.textile)
                _state.update {
                    it.copy(
                        isStockInFlight = false,
                        stockTarget = null,
                        stockError = null,
                        items = items,
                    )
                }
            } catch (t: Throwable) {
                _state.update { it.copy(isStockInFlight = false, stockError = classifyMasterDataError(t)) }
            }
        }
    }

    // ---- Stock-in history ----

    /** Open the stock-in history for [item]. Stock-out events are fetched
     * best-effort and fall back to an empty list on failure. Failure to load
     * the stock-ins themselves sets the failed flag so the UI can offer a
     * retry instead of a false empty-state. */
    fun openStockInHistory(item: TextileDto) {
        // Rows from a previously opened item are cleared first, so they never show under the new
        // target while it loads.
        _state.update {
            it.copy(
                stockInHistoryTarget = item,
                stockIns = emptyList(),
                stockOuts = emptyList(),
                isStockInHistoryLoading = true,
                stockInHistoryFailed = false,
            )
        }
        viewModelScope.launch {
            try {
                val ins = ApiClient.mobileApi.getTextileStockIns(item.id).stockIns
                // Stock-out failures are caught here and never reach the outer catch, so only a
                // stock-in failure sets stockInHistoryFailed.
                val outs = kotlin.runCatching {
                    ApiClient.mobileApi.getTextileStockOuts(item.id).stockOuts
                }.getOrDefault(emptyList())
                _state.update {
                    // A response for an item that is no longer the open target is dropped.
                    if (it.stockInHistoryTarget?.id != item.id) it else it.copy(
                        isStockInHistoryLoading = false,
                        stockInHistoryFailed = false,
                        stockIns = ins,
                        stockOuts = outs,
                    )
                }
            } catch (_: Throwable) {
                // The target check drops the failure too, so an item closed or switched during
                // loading is never marked as failed.
                _state.update {
                    if (it.stockInHistoryTarget?.id != item.id) it
                    else it.copy(isStockInHistoryLoading = false, stockInHistoryFailed = true)
                }
            }
        }
    }

    /**
     * Re-runs the full load for the item that is open now, resetting the lists and the failed
     * flag; with no open target it does nothing.
     */
    fun retryStockInHistory() {
        val target = state.value.stockInHistoryTarget ?: return
        openStockInHistory(target)
    }

    /**
     * Clearing the target also makes any load still running drop its result through the id checks
     * in openStockInHistory.
     */
    fun dismissStockInHistory() =
        _state.update {
            it.copy(
                stockInHistoryTarget = null,
                stockIns = emptyList(),
                stockInHistoryFailed = false,
            )
        }

    /** Change the date of stock-in event [eventId] to [iso]. On success the
     * returned event replaces the old one and the list is re-sorted by date. */
    fun editStockInDate(eventId: String, iso: String) {
        val target = state.value.stockInHistoryTarget ?: return
        // Only one date edit can run at a time; the id stored here lets the UI tell which row is
        // saving.
        if (state.value.stockInEditInFlightId != null) return
        _state.update { it.copy(stockInEditInFlightId = eventId) }
        viewModelScope.launch {
            try {
                val saved = ApiClient.mobileApi.patchTextileStockIn(
                    target.id,
                    eventId,
                    PatchStockInRequest(occurredAt = iso),
                )
                _state.update { current ->
                    val updated = saved.stockIn
                    current.copy(
                        stockInEditInFlightId = null,
                        stockIns = if (updated != null) {
                            // For example, moving the only event dated in March to January puts it
                            // first after sorting by occurredAt.
                            current.stockIns
                                .map { if (it.id == eventId) updated else it }
                                .sortedBy { it.occurredAt }
                        } else {
                            // No event returned: keep the list as it is.
                            current.stockIns
                        },
                    )
                }
            } catch (_: Throwable) {
                // Leave the list unchanged so the edit can be retried.
                _state.update { it.copy(stockInEditInFlightId = null) }
            }
        }
    }

    /** Replace [item] in-place by id (edit/add-stock results), or prepend a
     * newly created item so it appears without a full reload. */
    private fun upsert(list: List<TextileDto>, item: TextileDto): List<TextileDto> {
        // For a list [A, B], an item with B's id gives [A, B'], while a new item C gives [C, A,
        // B].
        val index = list.indexOfFirst { it.id == item.id }
        return if (index >= 0) list.toMutableList().also { it[index] = item } else listOf(item) + list
    }
}
