/*
 * A no-argument callback that calls the view model's toggleAll.
 */
package com.example.dpp_lite_mobile.ui.shipping

class ToggleAllAction(private val vm: ShippingViewModel) : () -> Unit {
    override fun invoke() {
        vm.toggleAll()
    }
}
