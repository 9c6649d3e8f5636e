/*
 * Screen state for the destination list; defaults mean idle, empty and error-free.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbDestinationDto

/**
 * All fields are val; change state by copying.
 */
data class LbDestinationsUiState(
    val loading: Boolean = false,
    val destinations: List<LbDestinationDto> = emptyList(),
    val loadError: LbShippingError? = null,
    val submitting: Boolean = false,
    val actionError: LbShippingError? = null,
    val event: LbDestinationEvent? = null,
)
