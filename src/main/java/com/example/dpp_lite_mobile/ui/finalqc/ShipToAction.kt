/*
 * Callback that forwards a chosen shop to the view model's shipTo.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import com.example.dpp_lite_mobile.network.FgbShopDto

internal class ShipToAction(
    private val receiver: FinalQcViewModel
) : (FgbShopDto) -> Unit {
    override fun invoke(shop: FgbShopDto) = receiver.shipTo(shop)
}
