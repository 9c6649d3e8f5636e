package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.TextileDto
import com.example.dpp_lite_mobile.network.TextileStockInDto
import com.example.dpp_lite_mobile.network.TextileStockOutDto

/**
 * Starts with isLoading true, so the first state already counts as loading before any result
 * arrives. Each nullable target or mode field is null when nothing is selected; each error field
 * is null when there is no error.
 */
data class TextilesUiState(
    val items: List<TextileDto> = emptyList(),
    val isLoading: Boolean = true,
    val loadError: MasterDataErrorKind? = null,
    val formMode: TextileFormMode? = null,
    val isSubmitting: Boolean = false,
    val formError: MasterDataErrorKind? = null,
    val deleteTarget: TextileDto? = null,
    val actionInFlight: Boolean = false,
    val deleteError: MasterDataErrorKind? = null,
    // Textil, für den der Bestand verbucht wird.
    val stockTarget: TextileDto? = null,
    val isStockInFlight: Boolean = false,
    val stockError: MasterDataErrorKind? = null,
    // Textil, dessen Bestandshistorie (Zugänge + Abgänge) angezeigt wird.
    val stockInHistoryTarget: TextileDto? = null,
    val stockIns: List<TextileStockInDto> = emptyList(),
    val stockOuts: List<TextileStockOutDto> = emptyList(),
    val isStockInHistoryLoading: Boolean = false,
    val stockInHistoryFailed: Boolean = false,
    // Zugang, dessen Korrektur gerade geschickt wird; null = keine aktive
    // Korrektur.
    val stockInEditInFlightId: String? = null,
)
