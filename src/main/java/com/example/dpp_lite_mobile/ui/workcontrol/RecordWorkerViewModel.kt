/*
 * Drives the record-worker wizard: each public method is a UI event that rewrites one immutable
 * RecordWorkerUiState held in a StateFlow, and network calls run in viewModelScope and write their
 * outcome back the same way. Data moves from the worker list, to a chosen job, to work names taken
 * from that job's detail, to a scanned QR UUID, and submit sends all of them in one
 * RecordWorkerRequest keyed by the UUID. Loading flags keep fetches from being duplicated, and
 * each loader and submit store a failure, folded by classify into a RecordWorkerErrorKind, in
 * their own error field.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.AccountDto
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.RecordWorkerRequest
import com.example.dpp_lite_mobile.ui.workschedule.fgbJobStatus
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import retrofit2.HttpException

/**
 * Roles that may be selected as the record target.
 */
private val RECORD_TARGET_ROLES = setOf("worker", "manager", "supervisor", "generalManager")

/**
 * 作業者記録フロー VM
 *
 * - 送信時に作業者 / work job / 作業名をまとめて送る
 */
class RecordWorkerViewModel : ViewModel() {

    // Only this class writes the state; the UI observes the read-only view, and every change goes
    // through copy so observers receive a new value.
    private val _state = MutableStateFlow(RecordWorkerUiState())
    val state: StateFlow<RecordWorkerUiState> = _state.asStateFlow()

    /**
     * 作業者選択 step 開始時に account 一覧をロードする。
     * ロード中なら再ロードしない。
     */
    fun loadAccounts() {
        // A repeat call while a fetch is in flight returns without starting a second request.
        if (_state.value.accountsLoading) return
        _state.update { it.copy(accountsLoading = true, accountsError = null) }
        viewModelScope.launch {
            // Groups are fetched only after the accounts call succeeds, in the same coroutine, and
            // a failed accounts call leaves groups untouched; any account whose role is not one of
            // the four in RECORD_TARGET_ROLES never appears in accounts.
            runCatching { ApiClient.mobileApi.getAccounts() }
                .onSuccess { resp ->
                    val workers = resp.accounts
                        .filter { it.role in RECORD_TARGET_ROLES }
                    // グループ一覧は失敗時にも空でフォールバック
                    val groups = runCatching { ApiClient.mobileApi.getUserGroups().groups }
                        .getOrDefault(emptyList())
                    _state.update {
                        it.copy(
                            accounts = workers,
                            groups = groups,
                            accountsLoading = false,
                            accountsError = null,
                        )
                    }
                }
                .onFailure { e ->
                    _state.update {
                        it.copy(
                            accountsLoading = false,
                            accountsError = classify(e),
                        )
                    }
                }
        }
    }

    /**
     * 作業者を選択して次の step (作業投番選択) へ進む。
     * 内部で work jobs をロードする。
     */
    fun selectWorker(account: AccountDto) {
        // The step changes before jobs arrive, so the job step can show jobsLoading; jobs are
        // fetched again each time a worker is picked unless a fetch is already running.
        _state.update {
            it.copy(
                step = RecordStep.SelectJob,
                selectedWorker = account,
            )
        }
        loadJobs()
    }

    /**
     * work jobs をロードする (= 作業投番選択 step)。
     */
    fun loadJobs() {
        if (_state.value.jobsLoading) return
        _state.update { it.copy(jobsLoading = true, jobsError = null) }
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getFgbWorkJobs() }
                .onSuccess { resp ->
                    val visible = resp.jobs.filter { fgbJobStatus(it) != "completed" }
                    _state.update {
                        it.copy(
                            jobs = visible,
                            jobsLoading = false,
                            jobsError = null,
                        )
                    }
                }
                .onFailure { e ->
                    _state.update {
                        it.copy(
                            jobsLoading = false,
                            jobsError = classify(e),
                        )
                    }
                }
        }
    }

    /**
     * 作業投番を選択して次の step (作業名選択) へ進む。
     * 内部で job 詳細 (= work job items + tasks) をロードして work_name 候補を抽出する。
     */
    fun selectJob(job: FgbWorkJobDto) {
        // Previously ticked names are cleared because they belong to the earlier job.
        _state.update {
            it.copy(
                step = RecordStep.SelectTasks,
                selectedJob = job,
                selectedWorkNames = emptySet(),
            )
        }
        loadTasks(job.id)
    }

    // Unlike the other loaders this has no in-flight guard; it clears workNames at once so the
    // earlier job's names are not shown under the new job.
    private fun loadTasks(jobId: String) {
        _state.update { it.copy(tasksLoading = true, tasksError = null, workNames = emptyList()) }
        viewModelScope.launch {
            // Names from every item's tasks are merged, blanks dropped and duplicates kept once:
            // items with tasks [cut, weld] and [weld, ""] yield [cut, weld].
            runCatching { ApiClient.mobileApi.getFgbWorkJob(jobId) }
                .onSuccess { job ->
                    val names = job.items
                        .flatMap { it.tasks }
                        .map { it.workName }
                        .filter { it.isNotBlank() }
                        .distinct()
                    _state.update {
                        // Stale responses are ignored: if the user picks job A, then job B before
                        // A answers, A's result finds selectedJob id B and leaves the state
                        // unchanged.
                        if (it.selectedJob?.id != jobId) it
                        else it.copy(
                            workNames = names,
                            tasksLoading = false,
                            tasksError = null,
                        )
                    }
                }
                .onFailure { e ->
                    _state.update {
                        if (it.selectedJob?.id != jobId) it
                        else it.copy(
                            tasksLoading = false,
                            tasksError = classify(e),
                        )
                    }
                }
        }
    }

    /**
     * work_name の選択/解除を切り替える (multi select)。
     */
    fun toggleWorkName(name: String) {
        // Kotlin's set plus and minus return insertion-ordered sets, so names keep the order in
        // which they were ticked, which is the order submit sends.
        _state.update { curr ->
            val updated = if (name in curr.selectedWorkNames) {
                curr.selectedWorkNames - name
            } else {
                curr.selectedWorkNames + name
            }
            curr.copy(selectedWorkNames = updated)
        }
    }

    /**
     * 「対象の QR を読み取る」ボタン押下。
     * step 遷移は行わず、UI 層へ scanner 起動を要求する signal のみ。
     */
    fun requestScan() {
        // With no names ticked there is nothing to record, so the scanner is not requested.
        if (_state.value.selectedWorkNames.isEmpty()) return
        // Clearing qrUuid makes submit and confirmScan no-ops until a new scan arrives.
        _state.update {
            it.copy(
                pendingScanLaunch = true,
                qrUuid = null,
            )
        }
    }

    /**
     * scan された UUID を受け取る
     * (= 確認画面へ進む)。
     */
    fun setScannedUuid(uuid: String) {
        // Clearing lastResponse and submitError means the confirm step never shows the outcome of
        // an earlier record.
        _state.update {
            it.copy(
                step = RecordStep.Confirm,
                qrUuid = uuid,
                submitError = null,
                lastResponse = null,
            )
        }
    }

    // The UI calls this after acting on pendingScanLaunch so the scanner is launched once per
    // request rather than on every new state.
    fun consumePendingScanLaunch() {
        if (!_state.value.pendingScanLaunch) return
        _state.update { it.copy(pendingScanLaunch = false) }
    }

    /** 「これで記録する」ボタン。confirm step に入る signal。 */
    fun confirmScan() {
        // Without a scanned UUID there is nothing to confirm.
        if (_state.value.qrUuid == null) return
        _state.update {
            it.copy(
                step = RecordStep.Confirm,
                submitError = null,
            )
        }
    }

    /** 「記録する」最終ボタン。選択した作業名をまとめて送信する。 */
    fun submit() {
        // Works from a snapshot: the request uses the worker, job and names as they were at tap
        // time, even if the state changes while it is in flight.
        val s = _state.value
        val worker = s.selectedWorker ?: return
        val job = s.selectedJob ?: return
        val uuid = s.qrUuid ?: return
        // Stops a double tap from sending the same record twice.
        if (s.submitting) return
        _state.update { it.copy(submitting = true, submitError = null) }
        viewModelScope.launch {
            val payload = RecordWorkerRequest(
                workerId = worker.id,
                parentJobId = job.id,
                workNames = s.selectedWorkNames.toList(),
            )
            runCatching {
                ApiClient.mobileApi.recordWorker(uuid, payload)
            }.onSuccess { resp ->
                _state.update {
                    it.copy(
                        step = RecordStep.Result,
                        submitting = false,
                        submitError = null,
                        lastResponse = resp,
                    )
                }
            }.onFailure { e ->
                val kind = classify(e)
                // Other failures keep the current step and all selections, so the user can dismiss
                // the error and retry.
                _state.update {
                    it.copy(
                        submitting = false,
                        submitError = kind,
                        // forbidden_target_admin のときは作業者選択 step に戻す
                        step = if (kind == RecordWorkerErrorKind.ForbiddenTargetAdmin)
                            RecordStep.SelectWorker
                        else it.step,
                    )
                }
            }
        }
    }

    /**
     * 失敗 dialog を閉じる。
     */
    fun dismissSubmitError() {
        _state.update { it.copy(submitError = null) }
    }

    /**
     * 「続けてもう 1 件記録する」。
     * 現状: qrUuid をクリアし、scan を再実行する (= pendingScanLaunch=true)。
     */
    fun scanAnother() {
        // Worker, job and ticked names are kept, so the next scan records the same work for
        // another target; the step moves to Confirm only when setScannedUuid receives the new
        // UUID.
        _state.update {
            it.copy(
                qrUuid = null,
                pendingScanLaunch = true,
                submitError = null,
            )
        }
    }

    /** 「起動時から再開」 — 全 state をリセットして再 load。 */
    fun startOver() {
        // Assigning a fresh state resets accountsLoading to false, so the following loadAccounts
        // is not skipped by its guard.
        _state.value = RecordWorkerUiState()
        loadAccounts()
    }

    /** 1 step 戻る (= TopBar の back)。 */
    fun back() {
        // Back clears no selections: returning to SelectJob keeps selectedJob and its names until
        // selectJob runs again, which resets the ticked names.
        _state.update { curr ->
            when (curr.step) {
                // Back does nothing on the first step and on Result.
                RecordStep.SelectWorker -> curr
                RecordStep.SelectJob    -> curr.copy(step = RecordStep.SelectWorker)
                RecordStep.SelectTasks  -> curr.copy(step = RecordStep.SelectJob)
                RecordStep.Scan         -> curr.copy(step = RecordStep.SelectTasks)
                RecordStep.Confirm      -> curr.copy(step = RecordStep.Scan)
                RecordStep.Result       -> curr
            }
        }
    }

    /** error → 表示用 kind への分類。 */
    private fun classify(e: Throwable): RecordWorkerErrorKind = when (e) {
        is HttpException -> {
            // body から error code を試みる
            val code = runCatching {
                // The error body is read once and parsed with errorJson; a missing body, an empty
                // error string or a parse failure all give a null code, which selects the generic
                // kind for that status.
                e.response()?.errorBody()?.string()?.let {
                    ApiClient.errorJson.decodeFromString<ApiErrorBody>(it).error.takeIf { s -> s.isNotEmpty() }
                }
            }.getOrNull()
            // For example, 403 with error forbidden_target_admin gives ForbiddenTargetAdmin, 403
            // with any other or no code gives Forbidden, and a status not listed here, such as
            // 500, gives Unknown.
            when (e.code()) {
                400 -> if (code == "no_matching_tasks") RecordWorkerErrorKind.NoMatchingTasks
                       else RecordWorkerErrorKind.Validation
                401 -> RecordWorkerErrorKind.Unauthorized
                403 -> if (code == "forbidden_target_admin") RecordWorkerErrorKind.ForbiddenTargetAdmin
                       else RecordWorkerErrorKind.Forbidden
                404 -> if (code == "worker_not_found") RecordWorkerErrorKind.WorkerNotFound
                       else RecordWorkerErrorKind.ItemNotFound
                409 -> if (code == "parent_mismatch") RecordWorkerErrorKind.ParentMismatch
                       else RecordWorkerErrorKind.Unknown
                else -> RecordWorkerErrorKind.Unknown
            }
        }
        is IOException -> RecordWorkerErrorKind.Network
        else           -> RecordWorkerErrorKind.Unknown
    }
}
