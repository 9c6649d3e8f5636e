/*
 * Click handler that records one shop's id in a shared selection state; each invocation overwrites
 * any earlier selection.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.FgbShopDto

private class SelectShopAction(
    private val shop: FgbShopDto,
    private val selectedShopIdState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedShopIdState.value = shop.id
    }
}
