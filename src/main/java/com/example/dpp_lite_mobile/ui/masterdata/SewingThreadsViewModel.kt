/*
 * Keeps the sewing-thread master-data screen in one immutable state held in a StateFlow, and fills
 * it from the mobile API: listing, creating and editing through multipart forms, deleting, adding
 * stock, and viewing and editing stock-in history. Each dialog is opened by a request or open
 * method that stores its target in state, and a later confirm or submit method reads that target
 * back. Every action follows the same pattern: check the target and an in-flight flag, set the
 * flag, launch in viewModelScope, then either merge the server's answer into the state or move the
 * failure into that dialog's own error field. Results are merged into the cached items locally
 * instead of reloading the whole list.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.AddSewingThreadStockRequest
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.PatchStockInRequest
import com.example.dpp_lite_mobile.network.SewingThreadDto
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

class SewingThreadsViewModel : ViewModel() {

    private val _state = MutableStateFlow(SewingThreadsUiState())
    val state: StateFlow<SewingThreadsUiState> = _state.asStateFlow()

    /**
     * Holds only the list-loading coroutine, so a new refresh can cancel an older one before its
     * slower response overwrites the newer query's items.
     */
    private var refreshJob: Job? = null

    fun refresh(query: String? = null) {
        refreshJob?.cancel()
        _state.update { it.copy(loading = true, error = null) }
        refreshJob = viewModelScope.launch {
            try {
                // A blank query such as "  " becomes null, so the request carries no filter.
                val response = ApiClient.mobileApi.getSewingThreads(query?.takeIf { it.isNotBlank() })
                _state.update { it.copy(items = response.sewingThreads, loading = false, error = null) }
            } catch (ce: CancellationException) {
                // Rethrown so that a refresh superseded by a newer one does not set an error or
                // clear the loading flag the newer call has just set.
                throw ce
            } catch (e: Throwable) {
                _state.update { it.copy(loading = false, error = classifyMasterDataError(e)) }
            }
        }
    }

    fun openCreate() {
        _state.update { it.copy(formMode = SewingThreadFormMode.Create, formError = null) }
    }

    fun openEdit(item: SewingThreadDto) {
        _state.update { it.copy(formMode = SewingThreadFormMode.Edit(item), formError = null) }
    }

    fun dismissForm() {
        _state.update { it.copy(formMode = null, formError = null) }
    }

    fun submitForm(input: SewingThreadFormInput) {
        // Does nothing when no form is open, and ignores repeated taps while a save is running.
        val mode = _state.value.formMode ?: return
        if (_state.value.isSubmitting) return

        // A required field that holds only whitespace also fails; the form stays open and shows a
        // validation error.
        if (
            input.threadId.isBlank() ||
            input.name.isBlank() ||
            input.color.isBlank() ||
            input.sourceCountry.isBlank() ||
            input.composition.isBlank()
        ) {
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }
        // The value must parse and be positive: "12.5" passes, while "0", "-3" and "abc" are
        // rejected.
        val meterPerRoll = input.meterPerRoll.toDoubleOrNull()
        if (meterPerRoll == null || meterPerRoll <= 0) {
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }
        val certificationName = input.certificationName.trim()
        val certificationCode = input.certificationCode.trim()
        // The certification name and code must both be filled or both be empty; for example, name
        // "X" with an empty code counts as half filled and is rejected.
        val certificationHalfFilled =
            (certificationName.isBlank()) != (certificationCode.isBlank())
        if (certificationHalfFilled) {
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }

        // Optional fields are left out of the multipart body when blank instead of being sent as
        // empty strings.
        val fields = buildList {
            add(formPart("threadId", input.threadId.trim()))
            add(formPart("name", input.name.trim()))
            add(formPart("composition", input.composition.trim()))
            add(formPart("color", input.color.trim()))
            val texOrCommercialSize = input.texOrCommercialSize.trim().takeIf { it.isNotBlank() }
            if (texOrCommercialSize != null) {
                add(formPart("texOrCommercialSize", texOrCommercialSize))
            }
            add(formPart("sourceCountry", input.sourceCountry.trim()))
            add(formPart("meterPerRoll", meterPerRoll.numberString()))
            if (certificationName.isNotBlank()) {
                add(formPart("certificationName", certificationName))
            }
            if (certificationCode.isNotBlank()) {
                add(formPart("certificationCode", certificationCode))
            }
            if (mode is SewingThreadFormMode.Create) {
                // The initial stock-in date is only sent on create and is not trimmed.
                val initialStockInDate = input.initialStockInDate?.takeIf { it.isNotBlank() }
                if (initialStockInDate != null) {
                    add(formPart("initialStockInDate", initialStockInDate))
                }
            }
            val imageBytes = input.imageBytes
            if (imageBytes != null) {
                // The file name falls back to one built from the MIME type: "image/png" gives
                // "sewing_thread.png", and a type without "/" gives "sewing_thread.jpg".
                val mime = input.imageMime ?: "image/jpeg"
                add(
                    MultipartBody.Part.createFormData(
                        "image",
                        input.imageFileName ?: "sewing_thread.${mime.substringAfter("/", "jpg")}",
                        imageBytes.toRequestBody(mime.toMediaTypeOrNull()),
                    ),
                )
            } else if (mode is SewingThreadFormMode.Edit && input.removeImage) {
                add(formPart("image_remove", "1"))
            }
        }

        _state.update { it.copy(isSubmitting = true, formError = null) }
        viewModelScope.launch {
            try {
                // Uses the mode captured before launch, so the endpoint and id stay fixed even if
                // the form state changes while the request runs.
                val saved = when (mode) {
                    is SewingThreadFormMode.Create -> ApiClient.mobileApi.createSewingThread(fields).sewingThread
                    is SewingThreadFormMode.Edit -> ApiClient.mobileApi.patchSewingThread(mode.item.id, fields).sewingThread
                }
                // Reads the items at completion time, so a refresh that finished in the meantime
                // is kept and the saved row is merged into it.
                val items = upsert(_state.value.items, saved)
                _state.update {
                    it.copy(
                        items = items,
                        isSubmitting = false,
                        formMode = null,
                        formError = null,
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(isSubmitting = false, formError = classifyMasterDataError(e)) }
            }
        }
    }

    private fun formPart(name: String, value: String) =
        MultipartBody.Part.createFormData(name, value)

    /**
     * Whole numbers are sent without a fraction: 25.0 gives "25", while 12.5 stays "12.5"; values
     * outside the Long range fail the equality check and keep Double's own text.
     */
    private fun Double.numberString(): String {
        val asLong = toLong()
        return if (this == asLong.toDouble()) asLong.toString() else toString()
    }

    fun requestDelete(item: SewingThreadDto) {
        _state.update { it.copy(deleteTarget = item, actionError = null) }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, actionError = null) }
    }

    fun confirmDelete() {
        // Needs a target set by requestDelete, and allows only one delete at a time.
        val target = _state.value.deleteTarget ?: return
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteSewingThread(target.id)
                // The row is removed locally by id instead of reloading the list.
                val remaining = _state.value.items.filterNot { item -> item.id == target.id }
                _state.update {
                    it.copy(
                        actionInFlight = false,
                        deleteTarget = null,
                        actionError = null,
                        items = remaining,
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(actionInFlight = false, actionError = classifyMasterDataError(e)) }
            }
        }
    }

    fun requestAddStock(item: SewingThreadDto) {
        _state.update { it.copy(stockTarget = item, stockError = null) }
    }

    fun dismissAddStock() {
        _state.update { it.copy(stockTarget = null, stockError = null) }
    }

    fun confirmAddStock(quantityText: String, occurredAt: String?) {
        val target = _state.value.stockTarget ?: return
        if (_state.value.isStockInFlight) return
        // Only whole numbers of at least 1 are accepted; "2.5", "0" and an empty string all give a
        // validation error.
        val quantity = quantityText.toIntOrNull()
        if (quantity == null || quantity < 1) {
            _state.update { it.copy(stockError = MasterDataErrorKind.Validation) }
            return
        }
        _state.update { it.copy(isStockInFlight = true, stockError = null) }
        viewModelScope.launch {
            try {
                val request = AddSewingThreadStockRequest(
                    quantity = quantity,
                    occurredAt = occurredAt?.takeIf { it.isNotBlank() },
                )
                val response = ApiClient.mobileApi.addSewingThreadStock(target.id, request)
                val updated = response.sewingThread
                // The server's updated thread replaces the cached row, so the stock figures shown
                // come from the response.
                val items = upsert(_state.value.items, updated)
                _state.update {
                    it.copy(
                        isStockInFlight = false,
                        stockTarget = null,
                        stockError = null,
                        items = items,
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(isStockInFlight = false, stockError = classifyMasterDataError(e)) }
            }
        }
    }

    fun openStockInHistory(item: SewingThreadDto) {
        // Clears the previous thread's events and sets loading before fetching, so stale history
        // from another thread is never shown while the new one loads.
        _state.update {
            it.copy(
                stockInHistoryTarget = item,
                stockIns = emptyList(),
                stockOuts = emptyList(),
                isStockInHistoryLoading = true,
                stockInHistoryError = false,
            )
        }
        viewModelScope.launch {
            try {
                val stockIns = ApiClient.mobileApi.getSewingThreadStockIns(item.id).stockIns
                // Stock-outs are optional; a failure here falls back to an empty list.
                val stockOuts = try {
                    // The fallback covers only this call; a failed stock-in fetch still goes to
                    // the outer catch and marks the history as errored.
                    ApiClient.mobileApi.getSewingThreadStockOuts(item.id).stockOuts
                } catch (_: Throwable) {
                    emptyList()
                }
                _state.update {
                    // A response for a thread whose history is no longer open is dropped.
                    if (it.stockInHistoryTarget?.id != item.id) return@update it
                    it.copy(
                        isStockInHistoryLoading = false,
                        stockInHistoryError = false,
                        stockIns = stockIns,
                        stockOuts = stockOuts,
                    )
                }
            } catch (e: Throwable) {
                // As in the success path, the error is applied only if the same thread's history
                // is still open.
                _state.update {
                    if (it.stockInHistoryTarget?.id != item.id) it
                    else it.copy(isStockInHistoryLoading = false, stockInHistoryError = true)
                }
            }
        }
    }

    fun retryStockInHistory() {
        // Runs the whole fetch again for the thread that is open, and does nothing when no history
        // is open.
        _state.value.stockInHistoryTarget?.let { openStockInHistory(it) }
    }

    fun dismissStockInHistory() {
        // Clears the target, the stock-ins and the error flag; openStockInHistory resets the
        // stock-outs and the loading flag the next time history is opened.
        _state.update { it.copy(stockInHistoryTarget = null, stockIns = emptyList(), stockInHistoryError = false) }
    }

    fun editStockInDate(eventId: String, iso: String) {
        val target = _state.value.stockInHistoryTarget ?: return
        // Allows one date edit at a time; stockInEditInFlightId holds the id of the event being
        // saved until the request ends.
        if (_state.value.stockInEditInFlightId != null) return
        _state.update { it.copy(stockInEditInFlightId = eventId) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.patchSewingThreadStockIn(
                    target.id,
                    eventId,
                    PatchStockInRequest(iso),
                )
                val updatedEvent = response.stockIn
                _state.update {
                    // The changed event is swapped in by id and the list is sorted again by
                    // occurredAt, because a new date can move it; a response without an event
                    // leaves the list as it was.
                    val updated = if (updatedEvent != null) {
                        it.stockIns
                            .map { event -> if (event.id == eventId) updatedEvent else event }
                            .sortedBy { event -> event.occurredAt }
                    } else {
                        it.stockIns
                    }
                    it.copy(stockInEditInFlightId = null, stockIns = updated)
                }
            } catch (e: Throwable) {
                // A failure only clears the in-flight id and sets no error field.
                _state.update { it.copy(stockInEditInFlightId = null) }
            }
        }
    }

    // Replaces the entry with the same id, or prepends the item when it is new.
    private fun upsert(list: List<SewingThreadDto>, item: SewingThreadDto): List<SewingThreadDto> {
        // For example, a thread already at index 2 is replaced in place and the order is kept,
        // while an unknown id is placed first.
        val index = list.indexOfFirst { it.id == item.id }
        return if (index >= 0) list.toMutableList().also { it[index] = item } else listOf(item) + list
    }
}
