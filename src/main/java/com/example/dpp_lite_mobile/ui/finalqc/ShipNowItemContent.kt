/*
 * Builds the lazy-list item lambda for shop rows: each index renders a ShopCard whose tap writes
 * its id into the shared selectedShopId state.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.ui.common.ShopCard

internal fun ShipNowItemContent(
    items: List<FgbShopDto>,
    selectedShopId: MutableState<String?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val shop = items[index]
    val onSelect = remember(shop, selectedShopId) {
        { selectedShopId.value = shop.id }
    }
    ShopCard(shop, onSelect, shop.id == selectedShopId.value)
}
