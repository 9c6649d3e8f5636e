/*
 * Renders one row of the pending-shipment list as a PendingCard. It is selected when its id is in
 * the shared state's selected set and disabled while confirming, and a tap toggles its id.
 */
package com.example.dpp_lite_mobile.ui.shipping

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.dpp_lite_mobile.network.PendingShipmentDto

class ShippingItemContent(
    private val items: List<PendingShipmentDto>,
    private val vm: ShippingViewModel,
    private val state: State<ShippingUiState>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Reading state.value during composition makes the row recompose when the UI state
        // changes.
        val s = state.value
        val selected = item.id in s.selected
        val confirming = s.confirming
        PendingCard(
            dto = item,
            selected = selected,
            enabled = !confirming,
            onClick = { vm.toggle(item.id) }
        )
    }
}
