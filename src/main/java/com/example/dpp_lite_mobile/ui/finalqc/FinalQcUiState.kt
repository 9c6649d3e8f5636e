/*
 * Immutable snapshot of the final QC screen, replaced through copy on every change. Each busy flag
 * guards one request kind: loading for the detail, submitting for save, shopsLoading for shops and
 * shipping for shipment. The event field holds one pending outcome until it is consumed.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.network.QcDetailResponse

data class FinalQcUiState(
    val step: FinalQcStep = FinalQcStep.Scan,
    val qrUuid: String? = null,
    val loading: Boolean = false,
    val detail: QcDetailResponse? = null,
    val loadError: FinalQcErrorKind? = null,
    val verdicts: Map<String, FinalQcVerdict> = emptyMap(),
    val reason: String = "",
    val submitting: Boolean = false,
    val event: FinalQcEvent? = null,
    val shops: List<FgbShopDto> = emptyList(),
    val shopsLoading: Boolean = false,
    val shopsError: FinalQcErrorKind? = null,
    val shipping: Boolean = false,
)
