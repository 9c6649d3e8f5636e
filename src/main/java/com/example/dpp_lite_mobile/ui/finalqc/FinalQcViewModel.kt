/*
 * Drives a three-step final QC flow. A scanned QR id loads a QC detail, per-task pass or fail
 * choices are saved, and a passed item is then shipped to a chosen shop. All state lives in one
 * MutableStateFlow that each method changes with update and copy, and the UI clears each outcome
 * with consumeEvent. Network calls run in viewModelScope, and the classify helpers map their
 * failures to error kinds or events. A busy flag per request kind drops repeat calls, and
 * onScanned cancels an earlier detail load.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.CreateShipmentRequest
import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.network.FinalQcFailRequest

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * This is the longest reason that updateReason keeps. Longer input is cut to its first 2000 UTF-16
 * units.
 */
const val FINAL_QC_REASON_MAX_LEN = 2000

/**
 * 出荷前QC画面の状態管理ViewModel。
 *
 * スキャン後に QR 指定で QC 詳細を取得し、合否判定を保存する。合格時は出荷先店舗の選択へ進む。
 */
class FinalQcViewModel : ViewModel() {

    private val _state = MutableStateFlow(FinalQcUiState())
    val state: StateFlow<FinalQcUiState> = _state.asStateFlow()

    /**
     * Keeps the latest detail request so that a new scan can cancel it before a stale response
     * lands.
     */
    private var detailJob: Job? = null

    /** ---- Step 1: Scan ---- */

    /** QR スキャン完了 → Step 2 (Detail) へ遷移して詳細読み込み */
    fun onScanned(uuid: String) {
        // Cancel before switching QR so that the old request cannot write its detail or error over
        // the new one.
        detailJob?.cancel()
        _state.update {
            it.copy(
                step = FinalQcStep.Detail,
                qrUuid = uuid,
                detail = null,
                loadError = null,
                loading = false,
            )
        }
        // The loading flag was reset above because the cancelled job never clears it. Without that
        // reset, the guard in loadDetail would drop this call.
        loadDetail()
    }

    /** ---- Step 2: Detail ---- */

    fun loadDetail() {
        // With no scanned QR there is nothing to load. While loading is true, a repeat call such
        // as a retry tap is dropped.
        val qrUuid = _state.value.qrUuid ?: return
        if (_state.value.loading) return

        _state.update {
            it.copy(
                loading = true,
                loadError = null,
            )
        }

        // runCatching also catches the CancellationException of a cancelled call. The ensureActive
        // checks in both branches stop a job cancelled by a newer scan from writing its result or
        // a loadError.
        detailJob = viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getQcDetailByQr(qrUuid) }
                .onSuccess { detail ->
                    ensureActive()
                    _state.update { it.copy(loading = false, detail = detail, loadError = null) }
                }
                .onFailure { t ->
                    ensureActive()
                    _state.update { it.copy(loading = false, loadError = classifyLoad(t)) }
                }
        }
    }

    /** 「再スキャン」：スキャン画面へ戻り、手元の状態をリセットする。 */
    fun backToScan() {
        // The event field is left untouched, so an outcome set just before this call, as submit
        // does after a pass, still gets shown.
        _state.update {
            it.copy(
                step = FinalQcStep.Scan,
                qrUuid = null,
                detail = null,
                loadError = null,
                // 合否判定の手元ステートをリセット（次 QR へ）
                verdicts = emptyMap(),
                reason = "",
                shops = emptyList(),
                shopsError = null,
                shipping = false,
            )
        }
    }

    /** ---- Step 3: Shipment ---- */

    fun loadShops() {
        // Repeat calls are dropped while a load is running. Failures use the same mapping as the
        // detail load.
        if (_state.value.shopsLoading) return
        _state.update { it.copy(shopsLoading = true, shopsError = null) }
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getFgbShops().shops }
                .onSuccess { list ->
                    _state.update { it.copy(shopsLoading = false, shops = list, shopsError = null) }
                }
                .onFailure { t ->
                    _state.update { it.copy(shopsLoading = false, shopsError = classifyLoad(t)) }
                }
        }
    }

    fun shipTo(shop: FgbShopDto) {
        // A scanned QR is required, because the shipment request pairs the shop id with that QR
        // id.
        val qrUuid = _state.value.qrUuid ?: return
        // 多重送信ガード：shipping中は shipTo 起動をドロップする。
        if (_state.value.shipping) return
        // The flag is set synchronously before the launch, so a second call made before the
        // request ends is dropped by the guard above.
        _state.update { it.copy(shipping = true) }

        viewModelScope.launch {
            runCatching {
                ApiClient.mobileApi.createShipment(CreateShipmentRequest(shop.id, qrUuid))
            }.onSuccess {
                _state.update {
                    it.copy(shipping = false, event = FinalQcEvent.ShipSuccess)
                }
            }.onFailure { t ->
                _state.update {
                    // Ship failures use their own mapping; for example, 409 becomes
                    // ShipNotCompleted rather than InvalidTransition.
                    it.copy(shipping = false, event = classifyShip(t))
                }
            }
        }
    }

    /** タスク単位の合否を切り替え。同じ状態を再タップすると未選択に戻す。 */
    fun setVerdict(taskId: String, verdict: FinalQcVerdict) {
        _state.update { s ->
            val next = s.verdicts.toMutableMap()
            // Choosing the current verdict again clears it. For example, {t1=Pass} with Pass on t1
            // gives {}, while Fail on t1 gives {t1=Fail}.
            if (next[taskId] == verdict) next.remove(taskId) else next[taskId] = verdict
            s.copy(verdicts = next)
        }
    }

    /** 全タスクを合格に設定 */
    fun setAllPass() {
        // The whole map is replaced, so earlier Fail choices are dropped. With no detail loaded,
        // nothing changes.
        val detail = _state.value.detail ?: return
        _state.update { s ->
            val pass = detail.tasks.associate { it.id to FinalQcVerdict.Pass }
            s.copy(verdicts = pass)
        }
    }

    /** 現在 qcFailedAt が付いているタスクIDの集合を返す。 */
    private fun currentlyFailedIds(): Set<String> {
        val detail = _state.value.detail ?: return emptySet()
        // Tasks that are already failed on the server are the ones with a non-null qcFailedAt.
        return detail.tasks.filter { it.qcFailedAt != null }.map { it.id }.toSet()
    }

    /** 保存後の不合格タスクIDを算出する（空でなければ /fail、空なら /pass） */
    private fun failureListAfterSave(): Set<String> {
        val s = _state.value
        val pass = s.verdicts.filter { it.value == FinalQcVerdict.Pass }.keys
        val fail = s.verdicts.filter { it.value == FinalQcVerdict.Fail }.keys
        // 現在 qcFailedAt ありだが今回 Pass 指定でないものは fail へ再計上する
        val currentlyFailed = currentlyFailedIds() - pass
        // A task failed earlier stays failed unless it is marked Pass now. For example, with
        // server-failed {a,b} and verdicts {a=Pass, c=Fail}, currentlyFailed is {b} and the result
        // is {b,c}.
        return currentlyFailed + fail
    }

    /**
     * 保存時に pass として送信されるか（不合格が 0 件かつ canPass）。
     */
    fun saveIsForcePass(): Boolean {
        // Uses the same rule as the pass branch of submit. It returns true only when no task would
        // stay failed and the detail allows a pass, and false when no detail is loaded.
        val stillFailed = failureListAfterSave()
        if (stillFailed.isNotEmpty()) return false
        val detail = _state.value.detail ?: return false
        return detail.canPass
    }

    fun updateReason(text: String) {
        // Overlong text is cut instead of rejected; a 2500-unit paste keeps its first 2000 units.
        // Whitespace is trimmed only at submit.
        val trimmed = if (text.length > FINAL_QC_REASON_MAX_LEN) text.substring(0, FINAL_QC_REASON_MAX_LEN) else text
        _state.update { it.copy(reason = trimmed) }
    }

    fun submit() {
        val qrUuid = _state.value.qrUuid ?: return
        val s0 = _state.value
        // 多重送信ガード：submitting中 or verdict未入力 の場合は submit を起動しない
        if (s0.submitting) return
        // With no verdicts chosen, submit returns without raising an event, even if tasks are
        // already failed on the server.
        if (s0.verdicts.isEmpty()) return

        // 合否判定後の不合格件数が 0 かつ `canPass` が成立しない場合は保存を行わない。
        val failedIds = failureListAfterSave()
        val canPass = failedIds.isEmpty() && (s0.detail?.canPass ?: false)
        // Because canPass already requires an empty failure set, this branch runs exactly when
        // nothing would fail but the detail is missing or lacks canPass.
        if (!canPass && failedIds.isEmpty()) {
            // 記録する内容がない → event で通知する。
            _state.update { it.copy(event = FinalQcEvent.NothingToRecord) }
            return
        }

        // A blank or whitespace-only reason is sent as null. The reason is only used in the fail
        // request.
        val reason = s0.reason.trim().ifEmpty { null }

        _state.update { it.copy(submitting = true) }

        viewModelScope.launch {
            // failedIds was captured before the launch, so verdict changes made during the request
            // do not alter what is sent. A failure of qcPassByQr or qcFailByQr reaches onFailure
            // below.
            runCatching {
                if (failedIds.isEmpty()) {
                    // ── 合格 ──
                    ApiClient.mobileApi.qcPassByQr(qrUuid)
                    // pass 成功後、出荷先店舗を取得。0 件なら Scan へ戻し、
                    // それ以外（取得失敗を含む）は Step 3 へ遷移。
                    val shopsResult = runCatching { ApiClient.mobileApi.getFgbShops().shops }
                    // A null here means the shop fetch failed, and that failure is caught
                    // separately, so the pass still counts as successful. Only a successful empty
                    // list ends the flow at Scan.
                    val shopsOrNull = shopsResult.getOrNull()
                    if (shopsOrNull != null && shopsOrNull.isEmpty()) {
                        // 出荷先店舗ゼロ → Step 3 を経由せず Scan へ戻してアラートを出す。
                        _state.update {
                            it.copy(
                                submitting = false,
                                event = FinalQcEvent.PassSuccess,
                            )
                        }
                        // This runs after PassSuccess is set. backToScan keeps the event, so the
                        // alert still appears on the scan step.
                        backToScan()
                    } else {
                        // If the shop fetch failed, the Shop step opens with an empty list and
                        // shopsError set, and loadShops can refill the list.
                        _state.update {
                            it.copy(
                                step = FinalQcStep.Shop,
                                submitting = false,
                                event = FinalQcEvent.PassSuccess,
                                shops = shopsOrNull ?: emptyList(),
                                shopsError = shopsResult.exceptionOrNull()?.let { t -> classifyLoad(t) },
                            )
                        }
                    }
                } else {
                    // ── 不合格 ──
                    ApiClient.mobileApi.qcFailByQr(qrUuid, FinalQcFailRequest(failedIds.toList(), reason))
                    // After a fail, the step, verdicts and detail are left unchanged.
                    _state.update {
                        it.copy(
                            submitting = false,
                            event = FinalQcEvent.FailSuccess,
                        )
                    }
                }
            }.onFailure { t ->
                _state.update { it.copy(submitting = false, event = classifyAction(t)) }
            }
        }
    }

    /** 表示済みのイベントをクリアする */
    fun consumeEvent() {
        // Call this after showing an event. Until then the event stays in state, and any newer
        // outcome overwrites it.
        _state.update { it.copy(event = null) }
    }

    // ---- error classification -------------------------------------------------

    /**
     * エラーボディから {"error":"..."} を取り出すヘルパー。空または解析失敗時は null。
     */
    private fun HttpException.errorCode(): String? = try {
        // A missing body, a read or parse error, or an empty code all yield null, so the caller
        // falls back to its generic 404 event.
        response()?.errorBody()?.string()?.let {
            ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), it).error.ifEmpty { null }
        }
    } catch (_: Exception) { null }

    /**
     * Load failures are mapped by HTTP status, and an IOException counts as a network failure. Any
     * other status, such as 409, and any other throwable become Unknown.
     */
    internal fun classifyLoad(t: Throwable): FinalQcErrorKind = when (t) {
        is HttpException -> when (t.code()) {
            400 -> FinalQcErrorKind.InvalidRequest
            401 -> FinalQcErrorKind.Unauthorized
            403 -> FinalQcErrorKind.Forbidden
            404 -> FinalQcErrorKind.ItemNotFound
            else -> FinalQcErrorKind.Unknown
        }
        is java.io.IOException -> FinalQcErrorKind.Network
        else -> FinalQcErrorKind.Unknown
    }

    internal fun classifyShip(t: Throwable): FinalQcEvent = when (t) {
        is HttpException -> when (t.code()) {
            400 -> FinalQcEvent.InvalidRequest
            401 -> FinalQcEvent.SessionExpired
            403 -> FinalQcEvent.ForbiddenAction
            // 404 のうち `{"error":"shop_not_found"}` は店舗削除として扱う
            404 -> if (t.errorCode() == "shop_not_found") FinalQcEvent.ShopDeleted else FinalQcEvent.ItemNotFound
            // During shipping, a conflict response means the shipment could not be completed.
            409 -> FinalQcEvent.ShipNotCompleted
            else -> FinalQcEvent.UnknownError
        }
        is java.io.IOException -> FinalQcEvent.NetworkError
        else -> FinalQcEvent.UnknownError
    }

    internal fun classifyAction(t: Throwable): FinalQcEvent = when (t) {
        is HttpException -> when (t.code()) {
            400 -> FinalQcEvent.InvalidRequest
            401 -> FinalQcEvent.SessionExpired
            403 -> FinalQcEvent.ForbiddenAction
            // Save failures map like ship failures except for two cases: a task_not_found body
            // gives TaskNotFound, and 409 gives InvalidTransition.
            404 -> if (t.errorCode() == "task_not_found") FinalQcEvent.TaskNotFound else FinalQcEvent.ItemNotFound
            409 -> FinalQcEvent.InvalidTransition
            else -> FinalQcEvent.UnknownError
        }
        is java.io.IOException -> FinalQcEvent.NetworkError
        else -> FinalQcEvent.UnknownError
    }
}
