package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.ComponentDto
import com.example.dpp_lite_mobile.network.ComponentStockInDto
import com.example.dpp_lite_mobile.network.ComponentStockOutDto

// UI-state snapshot for the Components feature.
//
// Stock flows additionally carry:
//   - [stockTarget]     the component targeted by the stock sheet.
//   - [isStockInFlight] true while a stock call is in flight.
//   - [stockError]      mapped error for the stock sheet.
//   - [stockInHistoryTarget] / [stockIns] / [stockOuts] drive the history
//     sheet, with [stockInsLoading]/[stockInsError] tracking its fetch.
data class ComponentsUiState(
    val items: List<ComponentDto> = emptyList(),
    val isLoading: Boolean = true,
    val error: MasterDataErrorKind? = null,

    val formMode: ComponentFormMode? = null,
    val isSubmitting: Boolean = false,
    val formError: MasterDataErrorKind? = null,

    val deleteTarget: ComponentDto? = null,
    val actionInFlight: Boolean = false,
    val actionError: MasterDataErrorKind? = null,

    val stockTarget: ComponentDto? = null,
    val isStockInFlight: Boolean = false,
    val stockError: MasterDataErrorKind? = null,

    val stockInHistoryTarget: ComponentDto? = null,
    val stockIns: List<ComponentStockInDto> = emptyList(),
    val stockOuts: List<ComponentStockOutDto> = emptyList(),
    val isStockInHistoryLoading: Boolean = false,
    val stockInHistoryError: Boolean = false,
    val stockInEditInFlightId: String? = null
)
