/*
 * Immutable snapshot of the garment screen, covering list loading, the form session, image
 * staging, submission and the delete dialog; GarmentsViewModel replaces it only through copy.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.GarmentDetailDto
import com.example.dpp_lite_mobile.network.GarmentSummaryDto

/**
 * Defaults describe the first frame: isLoading starts true because a list load is expected, and no
 * form, detail or delete dialog is open.
 */
data class GarmentsUiState(
    val items: List<GarmentSummaryDto> = emptyList(),
    val isLoading: Boolean = true,
    val error: MasterDataErrorKind? = null,
    val formMode: GarmentFormMode? = null,
    val isFormOptionsLoading: Boolean = false,
    val formOptionsError: MasterDataErrorKind? = null,
    val selectedItemDetail: GarmentDetailDto? = null,
    val isSubmitting: Boolean = false,
    val formErrorKind: MasterDataErrorKind? = null,
    val isUploadingImage: Boolean = false,
    val imageUploadErrorKind: MasterDataErrorKind? = null,
    val stagedImageFileIds: List<String> = emptyList(),
    val deleteTarget: GarmentSummaryDto? = null,
    val actionInFlight: Boolean = false,
    val actionErrorKind: MasterDataErrorKind? = null,
)
