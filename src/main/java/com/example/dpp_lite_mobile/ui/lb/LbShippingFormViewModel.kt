package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CreateLbShippingDocRequest
import com.example.dpp_lite_mobile.network.LbDestinationDto
import com.example.dpp_lite_mobile.network.LbShippingBatchInput
import com.example.dpp_lite_mobile.network.LbShippingRowInput
import com.example.dpp_lite_mobile.network.LbWorkScheduleDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleItemSummaryDto

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State holder for the LB shipping-doc form: a destination plus a list of
 * **Batches** → **Rows** (one per garment size) → **Box IDs**.
 *
 * The destination and work-schedule lookups are loaded on [start] / [loadLookups];
 * [submit] sends the assembled request and flags the state as saved on success.
 */
class LbShippingFormViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbShipFormUiState())
    val state: StateFlow<LbShipFormUiState> = _state.asStateFlow()

    /** Monotonic key factory for batches and rows. */
    private var nextKey = 0L
    /**
     * Post-increment, so keys start at 0; rows and batches share this counter, so row keys are
     * unique across batches too.
     */
    private fun key() = nextKey++

    /** Reset for a fresh form: clear inputs/errors and load the lookups if either list is missing. */
    fun start() {
        _state.update {
            it.copy(
                destinationId = null, destinationName = "", destinationAddress = "",
                batches = emptyList(), submitError = null, saved = false,
            )
        }
        // Lookups survive the reset above; they are fetched again only if either list is empty.
        if (_state.value.destinations.isEmpty() || _state.value.schedules.isEmpty()) loadLookups()
    }

    /** Load the destinations + work schedules the form needs. */
    fun loadLookups() {
        // The loading flag keeps overlapping calls from starting a second fetch.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                // The two calls run in sequence; if either fails, neither list is replaced.
                val destinations = ApiClient.mobileApi.lbGetDestinations().destinations
                val schedules = ApiClient.mobileApi.lbGetWorkSchedules().workSchedules
                _state.update { it.copy(loading = false, destinations = destinations, schedules = schedules) }
            } catch (e: Throwable) {
                _state.update { it.copy(loading = false, loadError = lbShippingClassify(e)) }
            }
        }
    }

    // ── Destination ──────────────────────────────────────────────────────────

    fun selectDestination(destination: LbDestinationDto) {
        _state.update {
            it.copy(
                destinationId = destination.id,
                destinationName = destination.name,
                destinationAddress = destination.address,
            )
        }
    }

    /** Editing the name by hand detaches the form from a picked destination. */
    fun setDestinationName(name: String) {
        // Clearing the id means the request sends the typed name and address without a destination
        // id.
        _state.update { it.copy(destinationId = null, destinationName = name) }
    }

    /** Editing the address by hand detaches the form from a picked destination. */
    fun setDestinationAddress(address: String) {
        _state.update { it.copy(destinationId = null, destinationAddress = address) }
    }

    // ── Batches ──────────────────────────────────────────────────────────────

    fun addBatch() {
        _state.update { it.copy(batches = it.batches + LbShipBatchDraft(key = key())) }
    }

    fun removeBatch(key: Long) {
        _state.update { s ->
            s.copy(batches = s.batches.filterNot { it.key == key })
        }
    }

    /** Choose a schedule in the batch's cascade; clears the downstream item/batch selection. */
    fun selectSchedule(batchKey: Long, schedule: LbWorkScheduleDto) {
        // The item and rows belong to the previous schedule, so they are reset together.
        updateBatch(batchKey) {
            it.copy(
                scheduleId = schedule.id,
                scheduleLabel = listOf(schedule.poNumber, schedule.title)
                    .filter(String::isNotBlank).joinToString(" · "),
                itemId = null,
                batchId = "",
                garmentName = "",
                garmentIdentifier = "",
                garmentColor = "",
                garmentImageFileId = null,
                loadingSizes = false,
                rows = emptyList(),
            )
        }
    }

    /** Pick a batch (= one item); pre-fills the batch fields and then loads rows from its size range. */
    fun selectBatch(batchKey: Long, item: LbWorkScheduleItemSummaryDto) {
        updateBatch(batchKey) {
            it.copy(
                itemId = item.itemId,
                batchId = item.batchId,
                garmentName = item.garmentName,
                garmentIdentifier = item.garmentIdentifier,
                garmentColor = item.garmentColor,
                garmentImageFileId = null,
                loadingSizes = true,
                rows = emptyList(),
            )
        }
        // Called after the state update so the batch already shows sizesLoading and has no rows.
        loadSizes(batchKey, item.itemId)
    }

    /**
     * Resolve the picked item's garment size range (item → garment → sizes) and pre-populate one
     * empty row per size. A missing garment leaves no rows; a failure is surfaced as a submit error.
     */
    private fun loadSizes(batchKey: Long, itemId: String) {
        viewModelScope.launch {
            try {
                val item = ApiClient.mobileApi.lbGetWorkScheduleItem(itemId).item
                val garmentId = item?.garmentId
                val garment = garmentId?.let { ApiClient.mobileApi.lbGetGarment(it).garment }
                val sizes = garment?.sizes.orEmpty()
                // The batch is found by key when the response arrives; if it was removed
                // meanwhile, the sizes are dropped.
                _state.update { s ->
                    s.copy(
                        batches = s.batches.map { b ->
                            if (b.key != batchKey || b.itemId != itemId) b
                            else b.copy(
                                garmentImageFileId = garment?.imageFileIds?.firstOrNull(),
                                loadingSizes = false,
                                rows = sizes.map { size ->
                                    LbShipRowDraft(key = key(), sizeName = size.sizeName)
                                },
                            )
                        },
                    )
                }
            } catch (e: Throwable) {
                // A failure for an item that the batch no longer holds is dropped.
                if (_state.value.batches.any { it.key == batchKey && it.itemId != itemId }) return@launch
                // Size-loading failures go to submitError, since error is used for the lookup
                // load.
                updateBatch(batchKey) { it.copy(loadingSizes = false) }
                _state.update { it.copy(submitError = lbShippingClassify(e)) }
            }
        }
    }

    // ── Rows ─────────────────────────────────────────────────────────────────

    fun setPcs(batchKey: Long, rowKey: Long, value: String) = updateRow(batchKey, rowKey) {
        // Only digits are kept, so signs, decimals and spaces are dropped.
        it.copy(pcs = value.filter(Char::isDigit))
    }

    fun setPcsPerBox(batchKey: Long, rowKey: Long, value: String) = updateRow(batchKey, rowKey) {
        it.copy(pcsPerBox = value.filter(Char::isDigit))
    }

    fun setBoxIdsText(batchKey: Long, rowKey: Long, value: String) = updateRow(batchKey, rowKey) {
        it.copy(boxIdsText = value)
    }

    /**
     * Auto-fill box IDs: this size needs `count` boxes, ids continuing from the highest already
     * assigned in any other row. The ids stay editable.
     */
    fun setBoxCount(batchKey: Long, rowKey: Long, value: String) {
        val digits = value.filter(Char::isDigit)
        _state.update { s ->
            val next = highestBoxIdExcluding(s, batchKey, rowKey) + 1
            // A blank, zero or unparsable count clears this row's ids rather than leaving a stale
            // run.
            val count = digits.toIntOrNull()?.takeIf { it > 0 }
            s.copy(
                batches = s.batches.map { b ->
                    if (b.key != batchKey) b else b.copy(
                        rows = b.rows.map { r ->
                            if (r.key != rowKey) r else r.copy(
                                boxCount = digits,
                                boxIdsText = if (count == null) "" else (next until next + count).joinToString(", "),
                            )
                        },
                    )
                },
            )
        }
    }

    /** Highest numeric box id assigned anywhere except [rowKey] — base for the next auto-fill run. */
    private fun highestBoxIdExcluding(state: LbShipFormUiState, batchKey: Long, rowKey: Long): Int =
        state.batches
            .flatMap { b -> b.rows.filter { !(b.key == batchKey && it.key == rowKey) }.flatMap { it.boxIds } }
            .mapNotNull { it.toIntOrNull() }
            .maxOrNull() ?: 0

    private fun updateBatch(key: Long, block: (LbShipBatchDraft) -> LbShipBatchDraft) {
        // An unknown key leaves every batch unchanged.
        _state.update { s -> s.copy(batches = s.batches.map { if (it.key == key) block(it) else it }) }
    }

    private fun updateRow(batchKey: Long, rowKey: Long, block: (LbShipRowDraft) -> LbShipRowDraft) =
        updateBatch(batchKey) { b ->
            b.copy(rows = b.rows.map { if (it.key == rowKey) block(it) else it })
        }

    // ── Submit ───────────────────────────────────────────────────────────────

    fun submit() {
        // The request is built from this snapshot, so edits made after tapping submit are not
        // sent.
        val s = _state.value
        if (!s.canSubmit) return
        _state.update { it.copy(submitting = true, submitError = null) }
        viewModelScope.launch {
            try {
                // A null caught by the assertions below throws inside the try and is reported as a
                // submit error.
                val request = CreateLbShippingDocRequest(
                    destinationId = s.destinationId,
                    destinationName = s.destinationName.trim(),
                    destinationAddress = s.destinationAddress.trim(),
                    batches = s.batches.map { b ->
                        LbShippingBatchInput(
                            workScheduleItemId = b.itemId!!,
                            batchIdSnapshot = b.batchId,
                            garmentNameSnapshot = b.garmentName,
                            garmentIdentifierSnapshot = b.garmentIdentifier,
                            garmentColorSnapshot = b.garmentColor,
                            rows = b.rows.map { r ->
                                LbShippingRowInput(
                                    sizeName = r.sizeName,
                                    pcs = r.pcsValue!!,
                                    boxCount = r.boxCountValue!!,
                                    pcsPerBox = r.pcsPerBoxValue!!,
                                    boxIds = r.boxIds,
                                )
                            },
                        )
                    },
                )
                // The response body is not used; success is only the absence of an exception.
                ApiClient.mobileApi.lbCreateShippingDoc(request)
                _state.update { it.copy(submitting = false, saved = true) }
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, submitError = lbShippingClassify(e)) }
            }
        }
    }

    /**
     * Cleared after the UI shows the error so it is not shown again.
     */
    fun consumeSubmitError() {
        _state.update { it.copy(submitError = null) }
    }

    /**
     * Cleared after the UI reacts to the save so it does not fire twice.
     */
    fun consumeSaved() {
        _state.update { it.copy(saved = false) }
    }
}
