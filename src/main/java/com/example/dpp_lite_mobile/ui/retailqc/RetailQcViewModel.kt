/*
 * Drives the retail QC scan flow through a single immutable state exposed as a StateFlow. A scan
 * runs a precheck that either opens the item for judging, asks for rejudge confirmation first, or
 * records a block. A judged item is then submitted as pass or failed, and a wrong-shop block can
 * be reported. Each network call guards against re-entry with a busy flag in the state and maps
 * HTTP and I/O failures to a block, a result or a navigation target. The UI clears result and
 * navigation by calling consumeResult and consumeNav.
 */
package com.example.dpp_lite_mobile.ui.retailqc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.ReportWrongShopRequest
import com.example.dpp_lite_mobile.network.RetailQcRequest
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/** 原因长度上限。 */
const val RETAIL_QC_REASON_MAX_LENGTH: Int = 500

/**
 * Its only mutable data are _state and the precheck job. Every write goes through update, which
 * copies the previous state, so fields a transition does not name keep their values.
 */
class RetailQcViewModel : ViewModel() {

    private val _state = MutableStateFlow(RetailQcUiState())
    val state: StateFlow<RetailQcUiState> = _state.asStateFlow()

    /**
     * Kept so clearScan can cancel a running precheck; submit and report coroutines are not
     * tracked, so clearScan does not stop them.
     */
    private var precheckJob: Job? = null

    /** `onScanned` が確定したバーコード文字列からQRコードを検証し、検品シートまたはブロック状態に遷移する。 */
    fun onScanned(qrUuid: String) {
        // Drops scans while a precheck is running, because checking is set in the update below.
        if (_state.value.checking) return
        // Clears every scan-related field before the request so nothing from the previous scan
        // stays visible while checking; submitting, reporting and nav are left unchanged.
        _state.update {
            it.copy(
                checking = true, scannedQrUuid = null, item = null, needsRejudgeConfirm = false,
                blocked = null, blockedQrUuid = null,
                lastResult = null, lastItemId = null,
            )
        }
        precheckJob = viewModelScope.launch {
            try {
                val res = ApiClient.mobileApi.precheckRetailQc(qrUuid)
                // scannedQrUuid is set only in this branch, and submit requires it. For example,
                // eligible with reason already_judged gives needsRejudgeConfirm true, so
                // awaitingDecision stays false until confirmRejudge.
                if (res.eligible) {
                    _state.update {
                        it.copy(
                            checking = false,
                            scannedQrUuid = qrUuid,
                            item = res.item,
                            needsRejudgeConfirm = res.reason == "already_judged",
                        )
                    }
                } else {
                    // Any reason string other than the two listed becomes UnknownError.
                    val block = when (res.reason) {
                        "wrong_shop" -> RetailBlock.WrongShop
                        "not_shipped" -> RetailBlock.NotShipped
                        else -> RetailBlock.UnknownError
                    }
                    // blockedQrUuid is what reportWrongShop later sends; scannedQrUuid stays null,
                    // so submit returns early.
                    _state.update {
                        it.copy(
                            checking = false,
                            item = res.item,
                            blocked = block,
                            blockedQrUuid = qrUuid,
                        )
                    }
                }
            } catch (e: Throwable) {
                // Rethrown so a cancel from clearScan ends the coroutine instead of being turned
                // into a block.
                if (e is CancellationException) throw e
                handlePrecheckError(e)
            }
        }
    }

    /**
     * Leaves blockedQrUuid null, so reportWrongShop does nothing for this block.
     */
    fun onInvalidQr() {
        _state.update {
            it.copy(
                checking = false,
                scannedQrUuid = null,
                blocked = RetailBlock.InvalidQr,
                blockedQrUuid = null,
            )
        }
    }

    /**
     * Only clears the flag; with scannedQrUuid still set, awaitingDecision becomes true.
     */
    fun confirmRejudge() {
        _state.update {
            it.copy(
                needsRejudgeConfirm = false,
            )
        }
    }

    fun clearScan() {
        // Cancelled first so a late precheck response cannot refill the state after the reset
        // below.
        precheckJob?.cancel()
        precheckJob = null
        _state.update {
            it.copy(
                checking = false,
                scannedQrUuid = null,
                item = null,
                needsRejudgeConfirm = false,
                blocked = null,
                blockedQrUuid = null,
                lastResult = null,
                lastItemId = null,
            )
        }
    }

    /** 店舗違い検出（`WrongShop` ブロック）後に店舗不一致を報告する。 */
    fun reportWrongShop() {
        // Only an ineligible precheck sets this id, so after InvalidQr or a network block the call
        // returns here.
        val qrUuid = _state.value.blockedQrUuid ?: return
        if (_state.value.reporting) return
        _state.update {
            it.copy(
                reporting = true,
            )
        }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.reportWrongShop(ReportWrongShopRequest(qrUuid))
                // On success the block and item are dropped and ReportOk is left for the UI.
                _state.update {
                    it.copy(
                        item = null,
                        blocked = null, blockedQrUuid = null, reporting = false,
                        lastResult = RetailResult.ReportOk,
                    )
                }
            } catch (e: Throwable) {
                handleReportError(e)
            }
        }
    }

    /**
     * Every branch clears reporting so another report can run. The 400, 404, 409 and non-HTTP
     * branches also drop the block through setResult, while 401 keeps block and item.
     */
    private fun handleReportError(e: Throwable) {
        fun setResult(result: RetailResult) {
            _state.update {
                it.copy(
                    item = null,
                    blocked = null, blockedQrUuid = null, reporting = false,
                    lastResult = result,
                )
            }
        }
        if (e !is HttpException) {
            setResult(if (e is IOException) RetailResult.NetworkError else RetailResult.UnknownError)
            return
        }
        when (e.code()) {
            400 -> setResult(RetailResult.InvalidRequest)
            401 -> _state.update {
                it.copy(reporting = false)
            }
            // Clears the block but sets a navigation target instead of a result; the body code
            // no_shop_assigned picks NoShopAssigned, any other code Forbidden.
            403 -> {
                val nav = if (errorCode(e) == "no_shop_assigned") RetailNav.NoShopAssigned else RetailNav.Forbidden
                _state.update {
                    it.copy(blocked = null, blockedQrUuid = null, reporting = false, nav = nav)
                }
            }
            404 -> setResult(RetailResult.ItemNotFound)
            // A 409 carrying not_wrong_shop means no report was needed; any other code is treated
            // as not shipped.
            409 -> setResult(
                if (errorCode(e) == "not_wrong_shop") RetailResult.ReportNotNeeded else RetailResult.NotShipped,
            )
            else -> setResult(RetailResult.UnknownError)
        }
    }

    /** 合格を送信する。 */
    fun submitPass() = submit("pass", null)

    /** 不合格を理由（任意）付きで送信する。空白のみの理由は送らない。 */
    fun submitFail(reason: String?) = submit("failed", reason?.trim()?.ifBlank { null })

    /**
     * Needs an eligible scanned QR id and no submit in progress. status is sent as given and also
     * picks PassOk or FailOk on success.
     */
    private fun submit(status: String, reason: String?) {
        val qrUuid = _state.value.scannedQrUuid ?: return
        if (_state.value.submitting) return
        _state.update {
            it.copy(
                submitting = true,
            )
        }
        viewModelScope.launch {
            try {
                val res = ApiClient.mobileApi.submitRetailQc(
                    RetailQcRequest(qrUuid, status, reason),
                )
                // Clearing scannedQrUuid makes a repeated submit a no-op. lastItemId is null
                // when the response has no item.
                _state.update {
                    it.copy(
                        scannedQrUuid = null, item = null,
                        submitting = false,
                        lastResult = if (status == "pass") RetailResult.PassOk else RetailResult.FailOk,
                        lastItemId = res.item?.itemId,
                    )
                }
            } catch (e: Throwable) {
                handleSubmitError(e)
            }
        }
    }

    /**
     * Precheck failures never set scannedQrUuid, so no submit can follow. Non-HTTP errors give
     * NetworkError for IOException and UnknownError otherwise; 401 only ends checking; 403 sets
     * nav; 400 and 404 both show ItemNotFound.
     */
    private fun handlePrecheckError(e: Throwable) {
        when {
            e !is HttpException -> _state.update {
                it.copy(
                    checking = false,
                    blocked = if (e is IOException) RetailBlock.NetworkError else RetailBlock.UnknownError,
                )
            }
            e.code() == 401 -> _state.update {
                it.copy(
                    checking = false,
                )
            }
            e.code() == 403 -> {
                val nav = if (errorCode(e) == "no_shop_assigned") RetailNav.NoShopAssigned else RetailNav.Forbidden
                _state.update {
                    it.copy(
                        checking = false, nav = nav,
                    )
                }
            }
            e.code() == 404 || e.code() == 400 -> _state.update {
                it.copy(
                    checking = false,
                    blocked = RetailBlock.ItemNotFound,
                )
            }
            else -> _state.update {
                it.copy(
                    checking = false,
                    blocked = RetailBlock.UnknownError,
                )
            }
        }
    }

    /**
     * Every branch except 401 clears the scanned QR and item and so needs a new scan. 401 only
     * clears submitting and keeps scannedQrUuid, so the same submit can run again.
     */
    private fun handleSubmitError(e: Throwable) {
        if (e !is HttpException) {
            val result = if (e is IOException) RetailResult.NetworkError else RetailResult.UnknownError
            _state.update {
                it.copy(
                    scannedQrUuid = null, item = null,
                    submitting = false,
                    lastResult = result,
                )
            }
            return
        }
        // The error body can be read only once, so the code is read a single time here for the 403
        // and 409 branches.
        val code = errorCode(e)
        when (e.code()) {
            400 -> _state.update {
                it.copy(
                    scannedQrUuid = null, item = null,
                    submitting = false,
                    lastResult = RetailResult.InvalidRequest,
                )
            }
            401 -> _state.update {
                it.copy(
                    submitting = false,
                )
            }
            403 -> {
                val nav = if (code == "no_shop_assigned") RetailNav.NoShopAssigned else RetailNav.Forbidden
                _state.update {
                    it.copy(
                        scannedQrUuid = null, item = null,
                        submitting = false,
                        nav = nav,
                    )
                }
            }
            404 -> _state.update {
                it.copy(
                    scannedQrUuid = null, item = null,
                    submitting = false,
                    lastResult = RetailResult.ItemNotFound,
                )
            }
            409 -> {
                // Here 409 separates wrong_shop from every other code, which becomes NotShipped.
                val result = if (code == "wrong_shop") RetailResult.WrongShop else RetailResult.NotShipped
                _state.update {
                    it.copy(
                        scannedQrUuid = null, item = null,
                        submitting = false,
                        lastResult = result,
                    )
                }
            }
            else -> _state.update {
                it.copy(
                    scannedQrUuid = null, item = null,
                    submitting = false,
                    lastResult = RetailResult.UnknownError,
                )
            }
        }
    }

    /**
     * Clears the result and item id together; the UI calls this after acting on lastResult.
     */
    fun consumeResult() {
        _state.update {
            it.copy(
                lastResult = null, lastItemId = null,
            )
        }
    }

    /**
     * Clears the navigation target once the UI has acted on it.
     */
    fun consumeNav() {
        _state.update {
            it.copy(
                nav = null,
            )
        }
    }

    /** エラーレスポンス本文の `error` コードを読み取る。読めない・空の場合は null。 */
    private fun errorCode(e: HttpException): String? {
        // A missing, unreadable or unparsable body gives null, so callers take their default
        // branch, for example Forbidden rather than NoShopAssigned.
        return try {
            val body = e.response()?.errorBody()?.string() ?: return null
            val code = ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), body).error
            code.ifEmpty { null }
        } catch (_: Exception) {
            null
        }
    }
}
