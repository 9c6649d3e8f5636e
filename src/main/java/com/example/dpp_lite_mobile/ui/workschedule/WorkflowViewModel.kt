package com.example.dpp_lite_mobile.ui.workschedule

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.data.ActivePiecesStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CompletePieceRequest
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import com.example.dpp_lite_mobile.network.PieceActionResponse
import com.example.dpp_lite_mobile.network.StartPieceRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shared VM for the worker workflow.
 *
 * One-shot UI events (toasts, error alerts) are exposed as
 * `toastKind` / `actionError` and cleared by the consume calls.
 */
class WorkflowViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(WorkflowUiState())
    val state: StateFlow<WorkflowUiState> = _state.asStateFlow()
    private var pendingQcJob: Job? = null
    private var garmentTasksJob: Job? = null
    private var activeTasksJob: Job? = null

    /** Remembers the user code and loads the cached active pieces;
     *  no-op when already bound to that user. */
    fun bindUser(selfUserCode: String) {
        // Same user: the cache is not re-read here; use refreshActivePiecesFromLocal for that.
        if (_state.value.selfUserCode == selfUserCode) return
        _state.update {
            it.copy(
                selfUserCode = selfUserCode,
                activePieces = ActivePiecesStore.get(getApplication()),
            )
        }
    }

    /** Loads today's jobs; also refreshes the factory settings. */
    fun refreshToday() {
        // Runs before the guard, so settings refresh even when the jobs load is skipped.
        refreshFactorySettings()
        if (_state.value.isLoadingToday) return
        _state.update { it.copy(isLoadingToday = true, todayError = null) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getTodayFgbJobs()
                _state.update {
                    it.copy(
                        isLoadingToday = false,
                        todayJobs = resp.jobs,
                        todayDate = resp.date,
                        todayError = null,
                    )
                }
            } catch (e: Throwable) {
                // todayJobs and todayDate keep their previous values on failure; only the error is
                // set.
                _state.update { it.copy(isLoadingToday = false, todayError = classifyWorkScheduleError(e)) }
            }
        }
    }

    /** Loads the My Rework queue; also refreshes the factory settings. */
    fun refreshMyRework() {
        refreshFactorySettings()
        if (_state.value.isLoadingMyRework) return
        _state.update { it.copy(isLoadingMyRework = true, myReworkError = null) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getMyReworkPieces()
                _state.update {
                    it.copy(isLoadingMyRework = false, myReworkPieces = resp.pieces, myReworkError = null)
                }
            } catch (e: Throwable) {
                _state.update { it.copy(isLoadingMyRework = false, myReworkError = classifyWorkScheduleError(e)) }
            }
        }
    }

    /** Selects the job whose pendingQc pieces are shown, then loads them. */
    fun selectQcJob(jobId: String) {
        _state.update { it.copy(selectedQcJobId = jobId) }
        refreshPendingQc(jobId)
    }

    /**
     * A call made while a load is running cancels that load and starts a new one for jobId.
     */
    fun refreshPendingQc(jobId: String) {
        pendingQcJob?.cancel()
        _state.update { it.copy(isLoadingPendingQc = true, pendingQcError = null) }
        pendingQcJob = viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getJobPendingQcPieces(jobId)
                _state.update {
                    it.copy(
                        isLoadingPendingQc = false,
                        pendingQcPieces = resp.pieces,
                        pendingQcError = null,
                    )
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(isLoadingPendingQc = false, pendingQcError = classifyWorkScheduleError(e))
                }
            }
        }
    }

    // Fetches the sub-task list for a job, ordered by sortOrder.
    fun loadGarmentTasksForJob(jobId: String) {
        // Clear the previous list and mark the requested job before the
        // load starts.
        _state.update {
            it.copy(
                garmentTasksJobId = jobId,
                isLoadingGarmentTasks = true,
                garmentTasks = emptyList(),
                garmentTasksError = null,
            )
        }
        // Each call cancels the previous fetch, so only the response for jobId writes garmentTasks.
        garmentTasksJob?.cancel()
        garmentTasksJob = viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getGarmentTasksForJob(jobId)
                _state.update {
                    it.copy(
                        isLoadingGarmentTasks = false,
                        garmentTasks = resp.tasks.sortedBy { task -> task.sortOrder },
                        garmentTasksError = null,
                    )
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        isLoadingGarmentTasks = false,
                        garmentTasksError = classifyWorkScheduleError(e),
                    )
                }
            }
        }
    }

    /** Resets the sub-task list and its load state. */
    fun clearGarmentTasks() {
        // Cancels a running load, so a response cannot fill garmentTasks again.
        garmentTasksJob?.cancel()
        _state.update {
            it.copy(
                garmentTasksJobId = null,
                isLoadingGarmentTasks = false,
                garmentTasks = emptyList(),
                garmentTasksError = null,
            )
        }
    }

    /** Re-reads the locally cached active pieces into state. */
    fun refreshActivePiecesFromLocal() {
        _state.update { it.copy(activePieces = ActivePiecesStore.get(getApplication())) }
    }

    /** Loads the current user's active piece-tasks from the server. */
    fun refreshMyActiveTasks() {
        // A call made while this load is running cancels it and starts a new load.
        activeTasksJob?.cancel()
        _state.update { it.copy(isLoadingActivePieceTasks = true, activePieceTasksError = null) }
        activeTasksJob = viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getMyActiveTasks()
                _state.update {
                    it.copy(
                        isLoadingActivePieceTasks = false,
                        activePieceTasks = resp.items,
                        activePieceTasksError = null,
                    )
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        isLoadingActivePieceTasks = false,
                        activePieceTasksError = classifyWorkScheduleError(e),
                    )
                }
            }
        }
    }

    /** 1-shot consumers — call once the UI has displayed/dispatched it. */
    fun consumeToast() = _state.update { it.copy(toastKind = null) }
    fun consumeActionError() = _state.update { it.copy(actionError = null) }

    /**
     * Fetches the factory QC settings. A failure is silently ignored and
     * leaves `qcEnabled` unchanged.
     */
    fun refreshFactorySettings() {
        // No guard: each call launches its own request, and refreshToday and refreshMyRework both
        // trigger one.
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getFactorySettings()
                _state.update { it.copy(qcEnabled = resp.settings.qcEnabled) }
            } catch (_: Throwable) {
                // Best-effort. Leave current qcEnabled value untouched.
            }
        }
    }

    fun startPiece(jobId: String, taskIds: List<String>) {
        runAction({
            ApiClient.mobileApi.startPiece(jobId, StartPieceRequest(taskIds))
        }) onSuccess@{ resp ->
            // Sync cache + Today counter, then refresh my active tasks.
            val newCache = syncCache(resp)
            updateTodayCounter(resp.job)
            // The cache is written to state in the same update as the toast, so the UI never shows
            // the toast with the old list.
            _state.update { it.copy(activePieces = newCache, toastKind = ToastKind.Started) }
            refreshMyActiveTasks()
        }
    }

    fun completeTasksOnPiece(pieceId: String, taskIds: List<String>?) {
        runAction({
            ApiClient.mobileApi.completePiece(pieceId, CompletePieceRequest(taskIds))
        }) onSuccess@{ resp ->
            val newCache = syncCache(resp)
            updateTodayCounter(resp.job)
            // A null piece or any other state gives the plain Completed toast.
            val toast = if (resp.piece?.state == "pendingQc") ToastKind.CompletedToPendingQc else ToastKind.Completed
            _state.update { it.copy(activePieces = newCache, toastKind = toast) }
            refreshMyActiveTasks()
        }
    }

    fun undoPiece(pieceId: String) {
        runAction({
            ApiClient.mobileApi.undoPiece(pieceId)
        }) onSuccess@{ resp ->
            // Re-add the returned piece to the cache; when the server
            // returned none, scrub it by id.
            val ownerCode = _state.value.selfUserCode
            // The third argument is the id to remove: only pieceId when the server returned no
            // piece, otherwise null so the returned piece is stored.
            val newCache = ActivePiecesStore.sync(
                getApplication(),
                resp.piece,
                if (resp.piece == null) pieceId else null,
                ownerCode,
            )
            updateTodayCounter(resp.job)
            _state.update { it.copy(activePieces = newCache, toastKind = ToastKind.Undone) }
            refreshMyActiveTasks()
        }
    }

    fun qcPassPiece(piece: FgbWorkJobPieceDto) {
        // The store is synced but state.activePieces is not updated here;
        // refreshActivePiecesFromLocal re-reads it.
        runAction({ ApiClient.mobileApi.qcPassPiece(piece.id) }) onSuccess@{ resp ->
            syncCache(resp)
            updateTodayCounter(resp.job)
            refreshPendingQcIfActive()
            _state.update { it.copy(toastKind = ToastKind.QcPassed) }
        }
    }

    fun qcFailPiece(piece: FgbWorkJobPieceDto) {
        runAction({ ApiClient.mobileApi.qcFailPiece(piece.id) }) onSuccess@{ resp ->
            syncCache(resp)
            updateTodayCounter(resp.job)
            refreshPendingQcIfActive()
            _state.update { it.copy(toastKind = ToastKind.QcFailed) }
        }
    }

    fun reworkPiece(piece: FgbWorkJobPieceDto) {
        runAction({ ApiClient.mobileApi.reworkPiece(piece.id) }) onSuccess@{ resp ->
            val newCache = syncCache(resp)
            updateTodayCounter(resp.job)
            // Removes the piece from the local queue by id instead of reloading My Rework.
            val newQueue = _state.value.myReworkPieces.filterNot { it.id == piece.id }
            _state.update {
                it.copy(
                    activePieces = newCache,
                    myReworkPieces = newQueue,
                    toastKind = ToastKind.Reworked,
                )
            }
            refreshMyActiveTasks()
        }
    }

    // --- internals -----------------------------------------------------

    private fun syncCache(resp: PieceActionResponse): List<FgbWorkJobPieceDto> =
        ActivePiecesStore.sync(getApplication(), resp.piece, null, _state.value.selfUserCode)

    /**
     * Replaces the job with a matching id. A job absent from todayJobs is not added, e.g. updating
     * job "B" when only "A" is loaded leaves the list unchanged.
     */
    private fun updateTodayCounter(updatedJob: FgbWorkJobDto) {
        _state.update {
            it.copy(
                todayJobs = it.todayJobs.map { existing ->
                    if (existing.id == updatedJob.id) updatedJob else existing
                },
            )
        }
    }

    /** Re-fetches the pendingQc queue of the selected job, if any. */
    private fun refreshPendingQcIfActive() {
        // No job selected: nothing is fetched.
        val jobId = _state.value.selectedQcJobId ?: return
        refreshPendingQc(jobId)
    }

    /**
     * Single-flight: a second action while one runs is dropped, not queued, and shows no error.
     * actionInFlight is cleared before onSuccess, so follow-up refreshes started there are not
     * blocked by it.
     */
    private fun runAction(
        block: suspend () -> PieceActionResponse,
        onSuccess: (PieceActionResponse) -> Unit,
    ) {
        // Single-flight: skip if another action is in flight.
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            try {
                val resp = block()
                _state.update { it.copy(actionInFlight = false) }
                // If onSuccess throws, the catch below reports it as actionError even though the
                // server call already succeeded.
                onSuccess(resp)
            } catch (e: Throwable) {
                _state.update {
                    it.copy(
                        actionInFlight = false,
                        actionError = classifyWorkScheduleError(e),
                    )
                }
            }
        }
    }
}
