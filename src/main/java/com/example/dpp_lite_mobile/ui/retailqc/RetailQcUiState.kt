package com.example.dpp_lite_mobile.ui.retailqc

import com.example.dpp_lite_mobile.network.RetailQcPrecheckItemDto

/** 零售质检扫码页 UI 状态。 */
data class RetailQcUiState(
    val checking: Boolean = false,
    val scannedQrUuid: String? = null,
    val item: RetailQcPrecheckItemDto? = null,
    val needsRejudgeConfirm: Boolean = false,
    val blocked: RetailBlock? = null,
    /** 被前置校验拦截的那枚 QRUUID。 */
    val blockedQrUuid: String? = null,
    val submitting: Boolean = false,
    val reporting: Boolean = false,
    val lastResult: RetailResult? = null,
    val lastItemId: String? = null,
    val nav: RetailNav? = null,
) {
    /** 等待判定：已扫码、非复判确认态、未在提交、尚无结果。 */
    val awaitingDecision: Boolean
        get() = scannedQrUuid != null && !needsRejudgeConfirm && !submitting && lastResult == null
}
