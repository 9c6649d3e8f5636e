/*
 * A no-argument callback that asks the given view model to load.
 */
package com.example.dpp_lite_mobile.ui.shipping

class LoadAction(private val vm: ShippingViewModel) : () -> Unit {
    override fun invoke() {
        vm.load()
    }
}
