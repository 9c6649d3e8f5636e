package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbInsufficientItemDto
import com.example.dpp_lite_mobile.network.LbMaterialRequestDetailDto
import com.example.dpp_lite_mobile.network.LbMaterialRequestRowDto

/** Plain UI state for the LB material-request list/detail/deliver screens. */
data class LbMaterialUiState(
  val mode: LbMaterialMode = LbMaterialMode.Mine,
  val tab: LbMaterialTab = LbMaterialTab.Requested,
  val loading: Boolean = false,
  val rows: List<LbMaterialRequestRowDto> = emptyList(),
  val loadError: LbMaterialError? = null,
  val detail: LbMaterialRequestDetailDto? = null,
  val detailLoading: Boolean = false,
  val submitting: Boolean = false,
  val actionError: LbMaterialError? = null,
  val event: LbMaterialEvent? = null,
  val insufficient: List<LbInsufficientItemDto> = emptyList(),
) {
  /** True once a request is `requested` and not currently in-flight. */
  val canAct: Boolean get() = !submitting && detail?.status == "requested"

  /** The deliver action is surfaced only in the All view. */
  val canDeliver: Boolean get() = canAct && mode == LbMaterialMode.All
}
