/*
 * Binds one item to a delete callback so a card can trigger it as a no-argument action.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTemplateItemDto

internal class ItemCardDeleteAction(
    private val onDelete: (LbTemplateItemDto) -> Unit,
    private val item: LbTemplateItemDto,
) : () -> Unit {
    override fun invoke() {
        onDelete(item)
    }
}
