/*
 * Holds the Components screen state in one StateFlow and drives it through calls on
 * ApiClient.mobileApi: list loading, the create/edit form, deletion, stock additions and the
 * stock-in history sheet. Each action first updates the state synchronously, for example by
 * opening a sheet or setting an in-flight flag. It then launches a coroutine in viewModelScope,
 * and that coroutine's result is copied back into the same state. The open/request methods must
 * run before their confirm counterparts: submitForm, confirmDelete and confirmAddStock return
 * early when the form mode or target is null. Saved or restocked components are merged into the
 * list locally through upsert instead of reloading it.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.AddComponentStockRequest
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ComponentDto
import com.example.dpp_lite_mobile.network.PatchStockInRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ComponentsViewModel : ViewModel() {

    /**
     * All mutations go through update, so each coroutine applies its copy to the latest snapshot
     * rather than a stale one.
     */
    private val _state = MutableStateFlow(ComponentsUiState())
    val state: StateFlow<ComponentsUiState> = _state.asStateFlow()

    /**
     * Kept so a new refresh can cancel the previous load and an older search result cannot
     * overwrite a newer one.
     */
    private var refreshJob: Job? = null

    /**
     * Same role for the history sheet: opening another component cancels the load still running
     * for the previous one.
     */
    private var stockInHistoryJob: Job? = null

    /** Loads the (filterable) components list. */
    fun refresh(query: String? = null) {
        // Cancelling first means only the latest query's response reaches the state.
        refreshJob?.cancel()
        _state.update { it.copy(isLoading = true, error = null) }

        refreshJob = viewModelScope.launch {
            try {
                // Blank or whitespace-only text becomes null, so "  " requests the unfiltered list
                // rather than a search for spaces.
                val search = query?.takeIf { it.isNotBlank() }
                val response = ApiClient.mobileApi.getComponents(query = search)
                _state.update {
                    it.copy(items = response.components, isLoading = false, error = null)
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled load, such as one replaced by a newer refresh, is not
                // reported as an error.
                throw e
            } catch (e: Throwable) {
                _state.update {
                    // The previous items are kept; only the loading flag and the classified error
                    // change.
                    it.copy(isLoading = false, error = classifyMasterDataError(e))
                }
            }
        }
    }

    // ---- Form (create/edit) ----------------------------------------------

    fun openCreate() {
        // Clears any error left from an earlier form session so the new sheet starts without one.
        _state.update {
            it.copy(
                formMode = ComponentFormMode.Create,
                formError = null,
            )
        }
    }

    /**
     * The item is stored inside the mode; submitForm later reads its id to patch instead of
     * create.
     */
    fun openEdit(item: ComponentDto) {
        _state.update {
            it.copy(
                formMode = ComponentFormMode.Edit(item),
                formError = null,
            )
        }
    }

    fun dismissForm() {
        _state.update { it.copy(formMode = null, formError = null) }
    }

    fun submitForm(input: ComponentFormInput) {
        // Without an open form there is nothing to submit; the next guard drops repeated taps
        // while a request is outstanding.
        val mode = _state.value.formMode ?: return
        if (_state.value.isSubmitting) return

        // Each numeric field is parsed once and the same value is both validated and sent;
        // optional fields stay null when blank.
        val quantity = input.quantity.toIntOrNull()
        val qtyPerUnit = input.qtyPerUnit.takeIf { it.isNotBlank() }?.toIntOrNull()
        val unitWeight = input.unitWeight.takeIf { it.isNotBlank() }?.toDoubleOrNull()
        val socConcentration = input.socConcentration.takeIf { it.isNotBlank() }?.toDoubleOrNull()
        val lowStockThreshold = input.lowStockThresholdQuantity.takeIf { it.isNotBlank() }?.toIntOrNull()

        // Optional numeric fields pass when blank but, once filled, must parse and meet their
        // minimum. For example, qtyPerUnit "0" fails because it must be at least 1, while
        // qtyPerUnit "" passes and is omitted. quantity is required and must be 0 or more.
        val valid = input.identifier.isNotBlank() &&
            input.nickname.isNotBlank() &&
            input.componentCategory in COMPONENT_CATEGORY_OPTIONS &&
            (quantity != null && quantity >= 0) &&
            (input.qtyPerUnit.isBlank() || (qtyPerUnit != null && qtyPerUnit >= 1)) &&
            (input.unitWeight.isBlank() || (unitWeight != null && unitWeight >= 0.0)) &&
            (input.socConcentration.isBlank() || (socConcentration != null && socConcentration >= 0.0)) &&
            (input.lowStockThresholdQuantity.isBlank() || (lowStockThreshold != null && lowStockThreshold >= 0))

        if (!valid) {
            // No request is made; the form stays open with a validation error.
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }

        // Multipart form fields are sent as strings; blank optional values
        // are omitted.
        val parts = buildList {
            // Free-text fields are trimmed; componentCategory, componentType and attachment are
            // sent untrimmed.
            add(formPart("identifier", input.identifier.trim()))
            add(formPart("nickname", input.nickname.trim()))
            add(formPart("componentCategory", input.componentCategory))
            // quantity cannot be null here because validation already rejected a failed parse.
            add(formPart("quantity", quantity.toString()))
            if (input.material.isNotBlank()) add(formPart("material", input.material.trim()))
            if (input.componentType.isNotBlank()) add(formPart("componentType", input.componentType))
            if (input.supplier.isNotBlank()) add(formPart("supplier", input.supplier.trim()))
            if (input.size.isNotBlank()) add(formPart("size", input.size.trim()))
            if (input.colorCode.isNotBlank()) add(formPart("colorCode", input.colorCode.trim()))
            if (qtyPerUnit != null) add(formPart("qtyPerUnit", qtyPerUnit.toString()))
            if (input.finish.isNotBlank()) add(formPart("finish", input.finish.trim()))
            if (input.attachment.isNotBlank()) add(formPart("attachment", input.attachment))

            // Removability: "on"/unchecked checkbox semantics.
            if (input.removableBeforeRecycling) {
                // removableNote is only sent together with the flag; a note typed while the box is
                // unchecked is dropped.
                add(formPart("removableBeforeRecycling", "on"))
                if (input.removableNote.isNotBlank()) {
                    add(formPart("removableNote", input.removableNote.trim()))
                }
            }

            // Goes through numberString, so 12.0 is sent as "12" and 12.5 as "12.5".
            if (unitWeight != null) add(formPart("unitWeight", unitWeight.numberString()))

            if (input.socPresent) {
                // All SOC detail fields are nested under socPresent, so they are dropped when it
                // is off, even if filled.
                add(formPart("socPresent", "on"))
                if (input.socName.isNotBlank()) add(formPart("socName", input.socName.trim()))
                if (socConcentration != null) add(formPart("socConcentration", socConcentration.numberString()))
                if (input.socLocation.isNotBlank()) add(formPart("socLocation", input.socLocation.trim()))
            }

            if (lowStockThreshold != null) {
                add(formPart("lowStockThresholdQuantity", lowStockThreshold.toString()))
            }

            // Optional initial stock-in moment on Create, sent only when
            // non-blank.
            if (mode is ComponentFormMode.Create) {
                // Create only: on Edit this field is never sent, even when set.
                input.initialStockInAt?.takeIf { it.isNotBlank() }?.let {
                    add(formPart("initialStockInAt", it))
                }
            }

            // Image: send new bytes if present; otherwise, when editing,
            // request removal if asked for.
            input.imageBytes?.let { bytes ->
                val mime = input.imageMime ?: "image/jpeg"
                // The filename falls back to component.<subtype>: mime "image/png" gives
                // "component.png", and a mime without "/" gives "component.jpg". A missing mime
                // defaults to image/jpeg.
                add(
                    MultipartBody.Part.createFormData(
                        name = "image",
                        filename = input.imageFileName ?: "component.${mime.substringAfter("/", "jpg")}",
                        body = bytes.toRequestBody(mime.toMediaTypeOrNull()),
                    ),
                )
            } ?: run {
                // Removal is only requested when no new image bytes were supplied, so new bytes
                // take precedence over removeImage.
                if (mode is ComponentFormMode.Edit && input.removeImage) {
                    add(formPart("image_remove", "1"))
                }
            }
        }

        // Set before launching, so the isSubmitting guard rejects a second submit immediately.
        _state.update { it.copy(isSubmitting = true, formError = null) }

        viewModelScope.launch {
            try {
                // Edit patches by the stored item's id; Create posts the same parts as a new
                // component.
                val saved = when (mode) {
                    is ComponentFormMode.Create ->
                        ApiClient.mobileApi.createComponent(parts).component
                    is ComponentFormMode.Edit ->
                        ApiClient.mobileApi.patchComponent(mode.item.id, parts).component
                }
                // Reads the items at completion time, so a refresh that finished meanwhile becomes
                // the base for the merge.
                val updated = upsert(_state.value.items, saved)
                _state.update {
                    // Clearing formMode closes the form on success.
                    it.copy(items = updated, formMode = null, isSubmitting = false, formError = null)
                }
            } catch (e: Throwable) {
                _state.update {
                    // On failure formMode is kept, so the form stays open for a retry.
                    it.copy(isSubmitting = false, formError = classifyMasterDataError(e))
                }
            }
        }
    }

    /**
     * Plain text form field with no filename.
     */
    private fun formPart(name: String, value: String): MultipartBody.Part =
        MultipartBody.Part.createFormData(name, value)

    /**
     * Whole values drop the ".0" that Double.toString adds: 3.0 becomes "3", while 0.25 stays
     * "0.25".
     */
    private fun Double.numberString(): String {
        val asLong = toLong()
        return if (this == asLong.toDouble()) asLong.toString() else toString()
    }

    // ---- Delete ------------------------------------------------------------

    fun requestDelete(item: ComponentDto) {
        // Only marks the target; nothing is deleted until confirmDelete.
        _state.update {
            it.copy(
                deleteTarget = item,
                actionError = null,
            )
        }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, actionError = null) }
    }

    fun confirmDelete() {
        // Requires a prior requestDelete, and ignores taps while a delete is running.
        val target = _state.value.deleteTarget ?: return
        if (_state.value.actionInFlight) return

        _state.update { it.copy(actionInFlight = true, actionError = null) }

        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteComponent(target.id)
                // Removed locally by id instead of reloading the list.
                val updated = _state.value.items.filterNot { it.id == target.id }
                _state.update {
                    it.copy(items = updated, deleteTarget = null, actionInFlight = false, actionError = null)
                }
            } catch (e: Throwable) {
                _state.update {
                    // deleteTarget is kept so the confirmation stays open and shows actionError.
                    it.copy(actionInFlight = false, actionError = classifyMasterDataError(e))
                }
            }
        }
    }

    // ---- Add stock ----------------------------------------------------------

    fun requestAddStock(item: ComponentDto) {
        _state.update { it.copy(stockTarget = item, stockError = null) }
    }

    fun dismissAddStock() {
        _state.update { it.copy(stockTarget = null, stockError = null) }
    }

    /**
     * [occurredAt] is sent only when non-blank.
     * [note] is trimmed and sent only when non-blank.
     */
    fun confirmAddStock(quantityText: String, occurredAt: String?, note: String?) {
        val target = _state.value.stockTarget ?: return
        if (_state.value.isStockInFlight) return

        val quantity = quantityText.toIntOrNull()
        // Non-numeric, zero and negative text are rejected before any request; "0" or "-3" give a
        // validation error.
        if (quantity == null || quantity <= 0) {
            _state.update { it.copy(stockError = MasterDataErrorKind.Validation) }
            return
        }

        _state.update { it.copy(isStockInFlight = true, stockError = null) }

        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.addComponentStock(
                    target.id,
                    AddComponentStockRequest(
                        quantity = quantity,
                        occurredAt = occurredAt?.takeIf { it.isNotBlank() },
                        note = note?.trim()?.takeIf { it.isNotBlank() },
                    ),
                )
                // The returned component carries the new stock and replaces its row in place
                // through upsert.
                val updated = upsert(_state.value.items, response.component)
                _state.update {
                    it.copy(
                        items = updated,
                        stockTarget = null,
                        isStockInFlight = false,
                        stockError = null,
                    )
                }
            } catch (e: Throwable) {
                _state.update {
                    // stockTarget stays set, so the sheet remains open with the error.
                    it.copy(isStockInFlight = false, stockError = classifyMasterDataError(e))
                }
            }
        }
    }

    /**
     * Opens the stock-in history for [item] and loads its stock-ins and
     * stock-outs.
     */
    fun openStockInHistory(item: ComponentDto) {
        // Clears the previous component's stock-ins and stock-outs so they are not shown while
        // this one loads.
        stockInHistoryJob?.cancel()
        _state.update {
            it.copy(
                stockInHistoryTarget = item,
                stockIns = emptyList(),
                stockOuts = emptyList(),
                isStockInHistoryLoading = true,
                stockInHistoryError = false,
            )
        }
        stockInHistoryJob = viewModelScope.launch {
            try {
                // Stock-ins are required: a failure here goes to the catch below and sets
                // stockInHistoryError.
                val response = ApiClient.mobileApi.getComponentStockIns(item.id)
                // stock-outs は別エンドポイント。失敗した場合は空リストとし、
                // 入庫履歴はそのまま表示する。
                val stockOuts = runCatching {
                    ApiClient.mobileApi.getComponentStockOuts(item.id).stockOuts
                }.getOrDefault(emptyList())
                // Checked after both calls so a load cancelled by a newer openStockInHistory does
                // not overwrite the newer component's history.
                ensureActive()
                _state.update {
                    it.copy(
                        stockIns = response.stockIns,
                        stockOuts = stockOuts,
                        isStockInHistoryLoading = false,
                        stockInHistoryError = false,
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so a load replaced by a newer open is not shown as an error.
                throw e
            } catch (e: Throwable) {
                _state.update {
                    // The lists stay empty from the reset above, so no earlier history shows
                    // beside the error.
                    it.copy(isStockInHistoryLoading = false, stockInHistoryError = true)
                }
            }
        }
    }

    /** Retry loading the currently-open stock-in history. */
    fun retryStockInHistory() {
        // Re-runs the full load for the same target, which clears the lists again first.
        val target = _state.value.stockInHistoryTarget ?: return
        openStockInHistory(target)
    }

    fun dismissStockInHistory() {
        // Clears the target and stock-ins; stockOuts is left as it is until the next
        // openStockInHistory resets it.
        _state.update {
            it.copy(
                stockInHistoryTarget = null,
                stockIns = emptyList(),
                stockInHistoryError = false,
            )
        }
    }

    /**
     * Corrects the occurredAt of the stock-in [eventId] to [iso]. On success
     * the matching event is replaced and the list re-sorted by occurredAt.
     */
    fun editStockInDate(eventId: String, iso: String) {
        val target = _state.value.stockInHistoryTarget ?: return
        // Allows only one date edit at a time; the id records which event is being edited, and
        // further edits are ignored until it clears.
        if (_state.value.stockInEditInFlightId != null) return
        _state.update { it.copy(stockInEditInFlightId = eventId) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.patchComponentStockIn(
                    target.id,
                    eventId,
                    PatchStockInRequest(iso),
                )
                _state.update { state ->
                    val updated = response.stockIn
                    // If the response has no stockIn, the list is kept as it is. Otherwise the
                    // edited event is swapped in and the list is re-sorted, because its date
                    // moved.
                    val newList = if (updated != null) {
                        state.stockIns
                            .map { if (it.id == eventId) updated else it }
                            .sortedBy { it.occurredAt }
                    } else {
                        state.stockIns
                    }
                    state.copy(stockIns = newList, stockInEditInFlightId = null)
                }
            } catch (e: Throwable) {
                // Failure only clears the in-flight marker; no error field is set and the event
                // keeps its old date.
                _state.update { it.copy(stockInEditInFlightId = null) }
            }
        }
    }

    // ---- Helpers -------------------------------------------------------------

    private fun upsert(items: List<ComponentDto>, saved: ComponentDto): List<ComponentDto> {
        // An entry with the same id is replaced in place, keeping list order. An unknown id is
        // prepended, so a newly created component appears first.
        val index = items.indexOfFirst { it.id == saved.id }
        return if (index >= 0) {
            items.toMutableList().also { it[index] = saved }
        } else {
            listOf(saved) + items
        }
    }
}
