/*
 * Maps a list index to the content type computed from the shop at that position.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import com.example.dpp_lite_mobile.network.FgbShopDto

internal class ShipNowItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<FgbShopDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
