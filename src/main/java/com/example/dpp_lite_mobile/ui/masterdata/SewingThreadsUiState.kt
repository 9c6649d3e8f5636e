package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.SewingThreadDto
import com.example.dpp_lite_mobile.network.SewingThreadStockInDto
import com.example.dpp_lite_mobile.network.SewingThreadStockOutDto

/**
 * State layar master data benang jahit.
 * Mode `null` artinya dialog form tertutup.
 */
data class SewingThreadsUiState(
    val items: List<SewingThreadDto> = emptyList(),
    val loading: Boolean = true,
    val error: MasterDataErrorKind? = null,
    val formMode: SewingThreadFormMode? = null,
    val isSubmitting: Boolean = false,
    val formError: MasterDataErrorKind? = null,
    val deleteTarget: SewingThreadDto? = null,
    val actionInFlight: Boolean = false,
    val actionError: MasterDataErrorKind? = null,
    val stockTarget: SewingThreadDto? = null,
    val isStockInFlight: Boolean = false,
    val stockError: MasterDataErrorKind? = null,
    val stockInHistoryTarget: SewingThreadDto? = null,
    /** Riwayat stok masuk & keluar benang target. */
    val stockIns: List<SewingThreadStockInDto> = emptyList(),
    val stockOuts: List<SewingThreadStockOutDto> = emptyList(),
    val isStockInHistoryLoading: Boolean = false,
    val stockInHistoryError: Boolean = false,
    val stockInEditInFlightId: String? = null,
)
