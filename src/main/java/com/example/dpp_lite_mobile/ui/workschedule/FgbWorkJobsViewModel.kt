package com.example.dpp_lite_mobile.ui.workschedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FabricWasteEntryPatch
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.PatchFgbWorkJobRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State holder for the FGB work jobs screen.
 */
class FgbWorkJobsViewModel : ViewModel() {

    internal val _state = MutableStateFlow(FgbWorkJobsUiState())
    val state: StateFlow<FgbWorkJobsUiState> = _state.asStateFlow()

    /** Best-effort (re)fetch of the factory garment list for the create dialog. */
    fun refreshGarments() {
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getGarments()
                _state.update { it.copy(garments = resp.garments) }
            } catch (_: Throwable) {
                // Best-effort: the garment list is left unchanged on failure.
            }
        }
    }

    /**
     * Best-effort read of whether this factory has Quality Control enabled.
     * On any error the previous value is kept.
     */
    fun refreshFactorySettings() {
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getFactorySettings()
                _state.update { it.copy(qcEnabled = resp.settings.qcEnabled) }
            } catch (_: Throwable) {
                // Leave qcEnabled unchanged.
            }
        }
    }

    /** (Re)fetch the job list. A no-op while a load is already in flight. */
    fun refresh() {
        refreshGarments()
        refreshFactorySettings()
        // The garment and settings fetches start before this guard, so they are re-requested on
        // every call, even while a job-list load is already running.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getFgbWorkJobs()
                // Keep the previous `jobs` on failure: a failed fetch must never
                // blank the list — the error is shown alongside the stale data.
                _state.update { it.copy(isLoading = false, loadError = null, jobs = resp.jobs) }
            } catch (t: Throwable) {
                _state.update {
                    it.copy(isLoading = false, loadError = classifyWorkScheduleError(t))
                }
            }
        }
    }

    /**
     * Create a job. Double-submit is prevented by
     * [FgbWorkJobsUiState.actionInFlight].
     */
    fun createJob(garmentId: String, orderQuantity: Int, dueDate: String?) {
        // The flag is set before the coroutine starts, so a second call made before the request
        // finishes returns here.
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch { createJobCoroutine(this@FgbWorkJobsViewModel, garmentId, orderQuantity, dueDate) }
    }

    fun setPaused(jobId: String, paused: Boolean) {
        patchJob(jobId, PatchFgbWorkJobRequest(paused = paused))
    }

    fun setDueDate(jobId: String, dueDate: String?) {
        // A missing or blank date is sent as an empty string.
        val dueValue = if (dueDate.isNullOrBlank()) "" else dueDate
        patchJob(jobId, PatchFgbWorkJobRequest(dueDate = dueValue))
    }

    /**
     * Open the fabric-waste dialog for [job]: show it in a loading state, then load
     * the job's garment's fabrics (BOM) and seed one row per fabric with any waste
     * already logged for it. Saved entries not tied to a BOM fabric are listed as
     * added rows, so they remain visible if the BOM load fails.
     */
    fun openWasteDialog(job: FgbWorkJobDto) {
        _state.update {
            it.copy(
                wasteContext =
                    WasteDialogContext(
                        jobId = job.id,
                        jobLabel = job.jobId,
                        bomLoading = true,
                        bomFailed = false,
                    ),
            )
        }
        viewModelScope.launch {
            try {
                // Ensure the factory garment list is available (populated by
                // refresh()) to find this job's garment, then load its BOM.
                var garments = _state.value.garments
                // The fallback fetch only covers opening the dialog before refresh() has filled
                // the list. Its result is used here and never stored in state.garments, and a
                // failed fetch leaves no garment to match.
                if (garments.isEmpty()) {
                    garments = runCatching { ApiClient.mobileApi.getGarments().garments }
                        .getOrDefault(emptyList())
                }
                // The garment is matched by identifier, not id. With no match, the BOM is empty
                // and every saved entry becomes an added row.
                val garment = garments.firstOrNull { it.identifier == job.garmentIdentifier }

                // Owner textile list, used to resolve each fabric's identifier and nickname.
                val textiles = runCatching { ApiClient.mobileApi.getTextiles(null).textiles }
                    .getOrDefault(emptyList())
                val textilesById = textiles.associateBy { it.id }

                // Each sub-fetch is wrapped in runCatching and falls back to an empty list. A
                // failed garment, textile or BOM request therefore shows fewer rows rather than
                // setting bomFailed.
                val bomIds: List<String> = if (garment == null) {
                    emptyList()
                } else {
                    runCatching { ApiClient.mobileApi.getGarment(garment.id).garment.textiles.map { it.textileId } }
                        .getOrDefault(emptyList())
                }

                // Entries with a null textileId are left out of this map. If two entries share a
                // textileId, associateBy keeps the last one, so that entry's waste and disposal
                // seed the row.
                val wasteByTextileId = job.fabricWastes.filter { it.textileId != null }.associateBy { it.textileId }

                // Build BOM-seeded rows, taking waste/disposal from an existing entry
                // where one is logged. Repeated BOM fabrics yield a single row.
                val bomSeededRows: List<WasteEditRow> = bomIds.distinct().map { textileId ->
                    val textile = textilesById[textileId]
                    val existing = wasteByTextileId[textileId]
                    WasteEditRow(
                        textileId = textileId,
                        textileIdentifier = textile?.identifier ?: existing?.textileIdentifier ?: textileId,
                        textileNickname = textile?.nickname ?: existing?.textileNickname ?: "",
                        wasteKg = existing?.wasteKg,
                        disposal = existing?.disposalMethod,
                        isAdded = false,
                    )
                }

                // Append rows for saved entries not bound to any BOM fabric.
                val bomIdSet = bomIds.toSet()
                // These are saved entries with no textileId, or whose fabric is not in the BOM.
                // They stay visible even when the BOM came back empty.
                val extraRows: List<WasteEditRow> = job.fabricWastes
                    .filter { it.textileId == null || it.textileId !in bomIdSet }
                    .map { fw ->
                        WasteEditRow(
                            textileId = fw.textileId,
                            textileIdentifier = fw.textileIdentifier,
                            textileNickname = fw.textileNickname,
                            wasteKg = fw.wasteKg,
                            disposal = fw.disposalMethod,
                            isAdded = true,
                        )
                    }

                // If no rows were built, fall back to the existing waste as rows.
                val dialogRows = when {
                    bomSeededRows.isEmpty() && extraRows.isEmpty() ->
                        job.fabricWastes.map { fw ->
                            WasteEditRow(
                                textileId = fw.textileId,
                                textileIdentifier = fw.textileIdentifier,
                                textileNickname = fw.textileNickname,
                                wasteKg = fw.wasteKg,
                                disposal = fw.disposalMethod,
                                isAdded = fw.textileId == null,
                            )
                        }
                    else -> bomSeededRows
                }

                // rows holds only BOM-seeded rows, and saved entries outside the BOM go to
                // addedRows. The whole context is rebuilt from job rather than copied from the
                // loading context.
                _state.update {
                    if (it.wasteContext?.jobId != job.id) return@update it
                    it.copy(
                        wasteContext =
                            WasteDialogContext(
                                jobId = job.id,
                                jobLabel = job.jobId,
                                bomLoading = false,
                                bomFailed = false,
                                rows = dialogRows,
                                addedRows = extraRows,
                            ),
                    )
                }
            } catch (_: Throwable) {
                _state.update {
                    // If the dialog was dismissed during the load, or now shows another job, the
                    // context stays as it is.
                    if (it.wasteContext?.jobId != job.id) return@update it
                    it.copy(wasteContext = it.wasteContext?.copy(bomLoading = false, bomFailed = true))
                }
            }
        }
    }

    /**
     * Open the materials dialog for [job] in a loading state and load its
     * materials in the background.
     */
    fun openMaterials(job: FgbWorkJobDto) {
        _state.update {
            // This context keeps job.jobId, the display id, whereas the waste dialog keys on
            // job.id.
            it.copy(materialsContext = MaterialsDialogContext(jobId = job.jobId, loading = true, loadFailed = false))
        }
        viewModelScope.launch {
            openMaterialsRequest(job)
        }
    }

    fun dismissMaterials() {
        _state.update { it.copy(materialsContext = null) }
    }

    fun dismissWasteDialog() {
        _state.update { it.copy(wasteContext = null) }
    }

    /** Save the fabric-waste [entries] for [jobId]. */
    fun setFabricWaste(jobId: String, entries: List<FabricWasteEntryPatch>) {
        if (_state.value.actionInFlight) return // double-submit guard (mutation)
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch { setFabricWasteJob(jobId, entries) }
    }

    /** Shared PATCH path for the per-job mutations. */
    private fun patchJob(jobId: String, body: PatchFgbWorkJobRequest) {
        if (_state.value.actionInFlight) return // double-submit guard (mutation)
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch { patchJobRequest(jobId, body) }
    }

    /** Delete one job. */
    fun deleteJob(id: String, restoreInventory: Boolean) = deleteJobs(listOf(id), restoreInventory)

    /** Delete one or more jobs. An empty [ids] list is a no-op. */
    fun deleteJobs(ids: List<String>, restoreInventory: Boolean) {
        // An empty list returns before the in-flight flag is touched, so it leaves actionInFlight
        // unchanged.
        if (ids.isEmpty() || _state.value.actionInFlight) return // double-submit guard (mutation)
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch { deleteJobsCoroutine(this@FgbWorkJobsViewModel, ids, restoreInventory) }
    }

    fun dismissActionError() {
        _state.update { it.copy(actionError = null) }
    }

    // ─── deleted-jobs dialog (Restore / Delete Permanently) ─────────────────

    /** (Re)fetch the soft-deleted jobs for the deleted-jobs dialog. */
    fun refreshDeleted() {
        // deletedLoading is separate from isLoading, so the deleted list and the active list can
        // load at the same time.
        if (_state.value.deletedLoading) return
        _state.update { it.copy(deletedLoading = true, deletedLoadError = null) }
        viewModelScope.launch {
            try {
                // The deleted filter is passed as the string "true", not a Boolean.
                val resp = ApiClient.mobileApi.getFgbWorkJobs(deleted = "true")
                _state.update { it.copy(deletedJobs = resp.jobs, deletedLoading = false, deletedLoadError = null) }
            } catch (t: Throwable) {
                // Keep any previous deleted list; show the error alongside it.
                _state.update {
                    it.copy(deletedLoading = false, deletedLoadError = classifyWorkScheduleError(t))
                }
            }
        }
    }

    /** Restore a deleted job. */
    fun restoreJob(id: String) {
        if (_state.value.actionInFlight) return // double-submit guard (mutation)
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch { restoreJobRequest(id) }
    }

    /** Permanently delete a deleted job. */
    fun hardDeleteJob(id: String) {
        if (_state.value.actionInFlight) return // double-submit guard (mutation)
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch { hardDeleteJobCoroutine(this@FgbWorkJobsViewModel, id) }
    }

    // ─── job-detail dialog ──────────────────────────────────────────────────

    /** Open the detail dialog for [jobId]; loads the job's items. */
    fun openDetail(jobId: String) {
        _state.update {
            // Seed the job from the already-loaded list for an instant (loading) header.
            val seed = it.jobs.firstOrNull { job -> job.id == jobId }
            it.copy(
                detailJobId = jobId,
                detailLoading = true,
                detailError = null,
                detailJob = seed,
                detailItems = emptyList(),
                detailActionError = null,
            )
        }
        loadDetail(jobId)
    }

    fun closeDetail() {
        // Only the detail identity, data and errors are cleared here; detailLoading and
        // detailActionInFlight keep their values.
        _state.update {
            it.copy(
                detailJobId = null,
                detailError = null,
                detailJob = null,
                detailItems = emptyList(),
                detailActionError = null,
            )
        }
    }

    /** (Re)load the detail dialog's job + items for [jobId]. */
    private fun loadDetail(jobId: String) {
        viewModelScope.launch { loadDetailRequest(jobId) }
    }

    /** Add [additionalQuantity] extra tracked items to the job. */
    fun addItems(jobId: String, additionalQuantity: Int) {
        // A non-positive quantity is ignored. Detail actions use their own detailActionInFlight
        // flag, so they do not block or get blocked by list mutations.
        if (additionalQuantity <= 0 || _state.value.detailActionInFlight) return
        _state.update { it.copy(detailActionInFlight = true, detailActionError = null) }
        viewModelScope.launch { addItemsCoroutine(this@FgbWorkJobsViewModel, jobId, additionalQuantity) }
    }

    /** Delete one item of the job shown in the detail dialog. */
    fun deleteItem(itemId: String) {
        // The open job's id is read once, before the request, and passed along. With no detail
        // dialog open, this is a no-op.
        val jobId = _state.value.detailJobId ?: return
        if (_state.value.detailActionInFlight) return
        _state.update { it.copy(detailActionInFlight = true, detailActionError = null) }
        viewModelScope.launch { deleteItemCoroutine(this@FgbWorkJobsViewModel, itemId, jobId) }
    }

    /** Clear the detail dialog's action error after it has been shown. */
    fun dismissDetailActionError() {
        _state.update { it.copy(detailActionError = null) }
    }
}
