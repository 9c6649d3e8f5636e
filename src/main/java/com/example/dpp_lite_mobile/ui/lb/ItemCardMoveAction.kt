/*
 * Binds an item's id to a move callback, leaving only the target index for the caller to supply.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTemplateItemDto

internal class ItemCardMoveAction(
    private val onMove: (String, Int) -> Unit,
    private val item: LbTemplateItemDto,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onMove(item.id, index)
    }
}
