package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbAdditionalWorkDetailDto
import com.example.dpp_lite_mobile.network.LbAdditionalWorkRowDto

/**
 * canEdit and canConfirm are never both true, because mode holds one value.
 */
data class LbAwUiState(
    val mode: LbAwMode = LbAwMode.Record,
    val tab: LbAwTab = LbAwTab.Submitted,
    val loading: Boolean = false,
    val rows: List<LbAdditionalWorkRowDto> = emptyList(),
    val loadError: LbAwError? = null,
    val detail: LbAdditionalWorkDetailDto? = null,
    val detailLoading: Boolean = false,
    val submitting: Boolean = false,
    val actionError: LbAwError? = null,
    /** 일회성 UI 이벤트. */
    val event: LbAwEvent? = null,
) {
    /**
     * A null detail or any other status counts as closed, disabling both edit and confirm.
     */
    private val isOpen: Boolean get() = detail?.status == "submitted"

    /** 수정 가능 — 기록 모드이고 상세가 제출 상태일 때. */
    val canEdit: Boolean get() = !submitting && isOpen && mode == LbAwMode.Record

    /** 확인 가능 — 승인 모드이고 상세가 제출 상태일 때. */
    val canConfirm: Boolean get() = !submitting && isOpen && mode == LbAwMode.Approval
}
