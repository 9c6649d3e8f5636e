/*
 * Immutable state for a pending-shipment screen, combining fetched items and shops, load and error
 * status, a shop filter, selected strings, confirmation progress, and optional event and
 * navigation values.
 */
package com.example.dpp_lite_mobile.ui.shipping

import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.network.PendingShipmentDto

/**
 * Defaults describe the state before any load: no items or shops, no error, no filter, empty
 * selection, and a confirmed count of zero.
 */
data class ShippingUiState(
    val items: List<PendingShipmentDto> = emptyList(),
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val error: ShippingError? = null,
    val shops: List<FgbShopDto> = emptyList(),
    val filterShopId: String? = null,
    val selected: Set<String> = emptySet(),
    val confirming: Boolean = false,
    val event: ShippingEvent? = null,
    val lastConfirmedCount: Int = 0,
    val nav: ShippingNav? = null,
) {
    /** 全選択か。 */
    val allSelected: Boolean get() = items.isNotEmpty() && selected.size == items.size
}
