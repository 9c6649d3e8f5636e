/*
 * Holds the layering screen's state in one StateFlow that the actions below replace with copies.
 * refresh loads the schedule list, openItem clears the workspace, and loadDetail fetches the item
 * and turns its server sequences and bundles into drafts keyed by a client counter. Edit and
 * remove calls find drafts by that key. save sends sequences and then bundles, and on success
 * raises Saved and reloads both the detail and the list. classify maps failures to LbLayeringError
 * values stored in loadError or actionError, and events and action errors stay in state until
 * consumeEvent or consumeActionError clears them.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.LbBundleInput
import com.example.dpp_lite_mobile.network.LbBundlesRequest
import com.example.dpp_lite_mobile.network.LbItemBundleDto
import com.example.dpp_lite_mobile.network.LbSequenceDto
import com.example.dpp_lite_mobile.network.LbSequenceInput
import com.example.dpp_lite_mobile.network.LbSequencesRequest
import com.example.dpp_lite_mobile.network.LbWorkScheduleItemSummaryDto
import com.example.dpp_lite_mobile.ui.common.WasteTreatment
import com.example.dpp_lite_mobile.ui.common.wasteTreatmentNoteOf
import com.example.dpp_lite_mobile.ui.common.wasteTreatmentOf

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * LB:s registrerings-flik.
 *
 * Lista över arbetsscheman samt en arbetsyta per plagg där lagersekvenser och
 * buntar redigeras. Sekvenser och buntar sparas tillsammans via "Spara".
 */
class LbLayeringViewModel : ViewModel() {

    /**
     * All changes go through update, so each one replaces the whole state as a single copy.
     */
    internal val _state = MutableStateFlow(LbLayeringUiState())
    val state: StateFlow<LbLayeringUiState> = _state.asStateFlow()

    /** Monotont klient-id för utkastraderna. */
    private var nextKey: Long = 0
    /**
     * Post-increment returns the current value and then advances it, so keys start at 0 and no two
     * drafts made by this instance share a key, which the edit and remove methods rely on.
     */
    private fun nextKey(): Long = nextKey++

    private var reloadQueued = false

    /**
     * Ladda listan. Guardar på `loading` för att undvika dubbla
     * parallella fetches. Anropas även efter en lyckad sparning.
     */
    fun refresh() {
        // A call made while a fetch runs is dropped, not queued; only save sets reloadQueued to
        // get one more fetch afterwards.
        if (_state.value.loading) return

        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbGetWorkSchedules()
                _state.update { it.copy(loading = false, schedules = response.workSchedules) }
            } catch (t: Throwable) {
                // Any failure ends loading and stores the classified error, while the previous
                // schedule list is kept.
                _state.update { it.copy(loading = false, loadError = classify(t)) }
            }
            // This check runs after loading was reset to false, so the nested refresh passes the
            // guard; the flag is cleared first so the extra fetch runs only once.
            if (reloadQueued) {
                reloadQueued = false
                refresh()
            }
        }
    }

    /**
     * Öppna ett plagg: optimistiskt tom arbetsyta + "laddar"-skelett, sedan
     * riktig data + befintliga lagersekvenser/buntar in.
     */
    fun openItem(summary: LbWorkScheduleItemSummaryDto) {
        // The previous item is cleared at once, so nothing can be saved until loadDetail sets
        // the new one.
        _state.update {
            // detailLoading lets the UI show a skeleton, and the drafts are emptied so rows of the
            // previous item never show under the new one.
            it.copy(openItem = null, detailLoading = true, sequences = emptyList(), bundles = emptyList())
        }
        loadDetail(summary.itemId)
    }

    fun closeItem() {
        // Bumping the counter without starting a request makes any in-flight detail response
        // stale, so it cannot reopen the item after closing.
        detailRequest++
        _state.update {
            it.copy(openItem = null, detailLoading = false, sequences = emptyList(), bundles = emptyList())
        }
    }

    /** Räknare för detaljladdningar; bara det senaste svaret tillämpas. */
    private var detailRequest = 0L

    internal fun loadDetail(itemId: String) {
        // Each call takes a new number; for example, open A (1) and then B (2), and when A's
        // response arrives 1 != 2, so it is discarded.
        val request = ++detailRequest
        viewModelScope.launch {
            try {
                val item = ApiClient.mobileApi.lbGetWorkScheduleItem(itemId).item
                if (request != detailRequest) return@launch
                // A reply without an item is reported as ItemNotFound and leaves openItem null, so
                // save stays blocked.
                if (item == null) {
                    _state.update { it.copy(detailLoading = false, actionError = LbLayeringError.ItemNotFound) }
                    return@launch
                }
                _state.update {
                    // Drafts are rebuilt from the server rows with fresh keys, replacing any
                    // unsaved local edits.
                    it.copy(
                        openItem = item,
                        detailLoading = false,
                        sequences = item.sequences.map { row -> row.toDraft() },
                        bundles = item.bundles.map { row -> row.toDraft() },
                    )
                }
            } catch (t: Throwable) {
                // Stale failures are ignored as well, so they cannot clear the loading flag or set
                // an error for a newer request.
                if (request != detailRequest) return@launch
                _state.update { it.copy(detailLoading = false, actionError = classify(t)) }
            }
        }
    }

    /**
     * Server rows are always saved rows, so authorOf gets true; a null waste becomes empty text,
     * and disposalMethod is split into a treatment and a note.
     */
    private fun LbSequenceDto.toDraft(): LbSequenceDraft = LbSequenceDraft(
        nextKey(),
        id,
        layerCount.toString(),
        fabricWasteKg?.let { formatMeters(it) } ?: "",
        wasteTreatmentOf(disposalMethod),
        wasteTreatmentNoteOf(disposalMethod),
        createdAt,
        authorOf(createdByAdmin, createdByLbUserName, true),
    )

    /**
     * A null cutting table becomes "", which matches how dirty maps the saved value, so an
     * untouched bundle does not count as changed.
     */
    private fun LbItemBundleDto.toDraft(): LbBundleDraft = LbBundleDraft(
        nextKey(),
        id,
        bundleId,
        bundleNumber,
        bundlePcs.toString(),
        cuttingTableNo ?: "",
        createdAt,
        authorOf(createdByAdmin, createdByLbUserName, true),
    )

    // ---- Lagersekvenser ----

    fun addSequence() {
        _state.update { it.copy(sequences = it.sequences + LbSequenceDraft(key = nextKey())) }
    }

    /**
     * Setters store raw text; canSave checks the drafts before anything is sent.
     */
    fun setLayerCount(key: Long, value: String) = updateSequence(key) { it.copy(layerCount = value) }
    fun setFabricWaste(key: Long, value: String) = updateSequence(key) { it.copy(fabricWaste = value) }
    fun setDisposalMethod(key: Long, value: String) =
        updateSequence(key) { it.copy(disposalMethod = value.take(DISPOSAL_MAX_LENGTH)) }

    /** Byter avfallsbehandling; fritexten behålls bara vid övrigt, annars töms den. */
    fun setWasteTreatment(key: Long, treatment: WasteTreatment?) = updateSequence(key) { draft ->
        draft.copy(
            wasteTreatment = treatment,
            disposalMethod = if (treatment == WasteTreatment.OTHER) draft.disposalMethod else "",
        )
    }

    /**
     * Only the row with the matching key is transformed; an unknown key leaves the list unchanged.
     */
    private fun updateSequence(key: Long, transform: (LbSequenceDraft) -> LbSequenceDraft) {
        _state.update { st ->
            st.copy(sequences = st.sequences.map { if (it.key == key) transform(it) else it })
        }
    }

    fun removeSequence(key: Long) {
        _state.update { st -> st.copy(sequences = st.sequences.filterNot { it.key == key }) }
    }

    // ---- Buntar ----

    fun addBundle() {
        _state.update { it.copy(bundles = it.bundles + LbBundleDraft(key = nextKey())) }
    }

    fun setBundlePcs(key: Long, value: String) {
        _state.update { st ->
            st.copy(bundles = st.bundles.map { if (it.key == key) it.copy(pcs = value) else it })
        }
    }

    /**
     * Stored as typed; whitespace is trimmed only when saving.
     */
    fun setCuttingTableNo(key: Long, value: String) {
        _state.update { st ->
            st.copy(
                bundles = st.bundles.map {
                    if (it.key == key) it.copy(cuttingTableNo = value) else it
                },
            )
        }
    }

    fun removeBundle(key: Long) {
        _state.update { st -> st.copy(bundles = st.bundles.filterNot { it.key == key }) }
    }

    // ---- Spara ----

    /** Sparar först lagersekvenserna och sedan buntarna för det öppna plagget. */
    fun save() {
        // Bodies are built from this snapshot, so edits made while the save runs are not sent.
        val current = _state.value
        val itemId = current.openItem?.itemId ?: return
        // canSave is false while saving, which blocks a second submit.
        if (!current.canSave) return

        _state.update { it.copy(saving = true, actionError = null) }
        viewModelScope.launch {
            try {
                val api = ApiClient.mobileApi
                // Sequences go first; if this call throws, bundles are not sent, though the
                // sequences may already be stored.
                api.lbSaveSequences(
                    itemId = itemId,
                    body = LbSequencesRequest(
                        sequences = current.sequences.map {
                            LbSequenceInput(
                                id = it.id,
                                layerCount = it.layers ?: 0,
                                fabricWasteKg = it.wasteValue,
                                disposalMethod = it.disposal,
                            )
                        },
                    ),
                )
                api.lbSaveBundles(
                    itemId = itemId,
                    body = LbBundlesRequest(
                        bundles = current.bundles.map {
                            LbBundleInput(
                                id = it.id,
                                bundlePcs = it.pcsValue ?: 0,
                                cuttingTableNo = it.cuttingTableNo.trim(),
                            )
                        },
                    ),
                )
                // The Saved event stays in state until consumeEvent clears it.
                _state.update { it.copy(saving = false, event = LbLayeringEvent.Saved) }
                // Ladda om detaljen och listan.
                loadDetail(itemId)
                // If a list fetch is already in progress, the reload is queued behind that fetch.
                reloadQueued = _state.value.loading
                // If a list fetch is running, this call returns at the guard and the queued flag
                // makes that fetch call refresh once more; otherwise a fetch starts here.
                refresh()
            } catch (t: Throwable) {
                // Drafts are kept on failure, so the operator can retry.
                _state.update { it.copy(saving = false, actionError = classify(t)) }
            }
        }
    }

    fun consumeEvent() = _state.update { it.copy(event = null) }
    fun consumeActionError() = _state.update { it.copy(actionError = null) }

    // -- Fel-mappning (LB-kontraktets error-koder) --

    internal fun classify(t: Throwable): LbLayeringError = when (t) {
        is IOException -> LbLayeringError.Network
        is HttpException -> when {
            // A 404 maps to ItemNotFound whatever error code the body carries.
            t.code() == 404 -> LbLayeringError.ItemNotFound
            else -> when (errorCode(t)) {
                "invalid_layer_count" -> LbLayeringError.InvalidLayerCount
                "exceeds_layers" -> LbLayeringError.ExceedsLayers
                "invalid_bundle_pcs" -> LbLayeringError.InvalidBundlePcs
                "invalid_fabric_waste" -> LbLayeringError.InvalidFabricWaste
                "missing_cutting_table_no" -> LbLayeringError.MissingCuttingTable
                "invalid_request" -> LbLayeringError.Validation
                else -> LbLayeringError.Unknown
            }
        }
        else -> LbLayeringError.Unknown
    }

    /**
     * Decodes the error body as ApiErrorBody and returns its error field; an empty field or any
     * decode failure gives null, which classify maps to Unknown.
     */
    private fun errorCode(t: HttpException): String? = try {
        ApiClient.errorJson.decodeFromString<ApiErrorBody>(
            t.response()?.errorBody()?.string().orEmpty(),
        ).error.ifEmpty { null }
    } catch (_: Exception) {
        null
    }
}
