/*
 * A callback that passes a string to the view model's shop filter setter.
 */
package com.example.dpp_lite_mobile.ui.shipping

class ShopFilterSetter(private val vm: ShippingViewModel) : (String) -> Unit {
    override fun invoke(v: String) {
        vm.setShopFilter(v)
    }
}
