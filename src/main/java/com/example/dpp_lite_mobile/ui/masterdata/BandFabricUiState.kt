package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.BandFabricComponentDto
import com.example.dpp_lite_mobile.network.BandFabricStockInDto
import com.example.dpp_lite_mobile.network.BandFabricStockOutDto

/** UI state for the band-fabric master-data screen. */
data class BandFabricUiState(
    val items: List<BandFabricComponentDto> = emptyList(),
    val isLoading: Boolean = true,
    val loadError: MasterDataErrorKind? = null,
    val formMode: BandFabricFormMode? = null,
    val isSubmitting: Boolean = false,
    val formError: MasterDataErrorKind? = null,
    val deleteTarget: BandFabricComponentDto? = null,
    val actionInFlight: Boolean = false,
    val actionError: MasterDataErrorKind? = null,
    val stockTarget: BandFabricComponentDto? = null,
    val isStockInFlight: Boolean = false,
    val stockError: MasterDataErrorKind? = null,
    val stockInHistoryTarget: BandFabricComponentDto? = null,
    val stockIns: List<BandFabricStockInDto> = emptyList(),
    val stockOuts: List<BandFabricStockOutDto> = emptyList(),
    val isStockHistoryLoading: Boolean = false,
    val stockHistoryError: Boolean = false,
)
