/*
 * Holds one immutable snapshot of the garment list screen: paged rows and search query, load and
 * action errors, task templates, an open detail, image upload staging, submit progress and a
 * pending event.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbGarmentDto
import com.example.dpp_lite_mobile.network.LbTaskTemplateDto

data class LbGarmentsUiState(
    val loading: Boolean = false,
    val rows: List<LbGarmentDto> = emptyList(),
    val query: String = "",
    val page: Int = 1,
    val totalPages: Int = 1,
    val loadError: LbInventoryError? = null,
    val templates: List<LbTaskTemplateDto> = emptyList(),
    val detail: LbGarmentDetailUi? = null,
    val uploading: Boolean = false,
    val stagedImageFileId: String? = null,
    val submitting: Boolean = false,
    val actionError: LbInventoryError? = null,
    val event: LbGarmentsEvent? = null,
) {
    /**
     * True only when more pages remain and no load is in flight; for example, page 3 of 3 gives
     * false.
     */
    val canLoadMore: Boolean get() = page < totalPages && !loading
}
