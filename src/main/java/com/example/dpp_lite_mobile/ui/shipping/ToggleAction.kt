/*
 * A no-argument callback bound to one shipment, which toggles that shipment's id through the view
 * model.
 */
package com.example.dpp_lite_mobile.ui.shipping

import com.example.dpp_lite_mobile.network.PendingShipmentDto

class ToggleAction(
    private val vm: ShippingViewModel,
    private val item: PendingShipmentDto
) : () -> Unit {
    override fun invoke() {
        vm.toggle(item.id)
    }
}
