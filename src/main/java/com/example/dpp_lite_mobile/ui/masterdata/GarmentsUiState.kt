package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.GarmentDetailDto
import com.example.dpp_lite_mobile.network.GarmentSummaryDto

/**
 * isLoading starts true, so the first state reads as loading rather than as an empty list. Each
 * busy flag has its own error field.
 */
data class GarmentsUiState(
    val items: List<GarmentSummaryDto> = emptyList(),
    val isLoading: Boolean = true,
    val loadError: MasterDataErrorKind? = null,
    val formMode: GarmentFormMode? = null,
    val isFormLoading: Boolean = false,
    val formLoadError: MasterDataErrorKind? = null,
    val formDetail: GarmentDetailDto? = null,
    val isSubmitting: Boolean = false,
    val formError: MasterDataErrorKind? = null,
    val isUploadingImage: Boolean = false,
    val uploadError: MasterDataErrorKind? = null,
    val stagedImageFileIds: List<String> = emptyList(),
    val deleteTarget: GarmentSummaryDto? = null,
    val actionInFlight: Boolean = false,
    val actionError: MasterDataErrorKind? = null,
)
