/*
 * Maps a list index to the key derived from the shop at that position.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import com.example.dpp_lite_mobile.network.FgbShopDto

internal class ShipNowItemKey(
    private val key: (FgbShopDto) -> Any,
    private val items: List<FgbShopDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
