/*
 * Immutable screen state for shipping documents, holding list loading and its error, a selected
 * detail with its own loading flag, submission progress with an action error, and a pending
 * one-off event.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbShippingDocDetailDto
import com.example.dpp_lite_mobile.network.LbShippingDocSummaryDto

data class LbShipDocsUiState(
    val loading: Boolean = false,
    val docs: List<LbShippingDocSummaryDto> = emptyList(),
    val loadError: LbShippingError? = null,
    val detail: LbShippingDocDetailDto? = null,
    val detailLoading: Boolean = false,
    val submitting: Boolean = false,
    val actionError: LbShippingError? = null,
    val event: LbShipDocEvent? = null,
)
