/*
 * Binds an item's id to a selection-toggle callback so it fires as a no-argument action.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTemplateItemDto

internal class ItemCardToggleSelectAction(
    private val onToggleSelect: (String) -> Unit,
    private val item: LbTemplateItemDto,
) : () -> Unit {
    override fun invoke() {
        onToggleSelect(item.id)
    }
}
