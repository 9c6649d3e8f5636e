/*
 * Binds one item to an edit callback so a card can trigger it with no arguments.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTemplateItemDto

internal class ItemCardEditAction(
    private val onEdit: (LbTemplateItemDto) -> Unit,
    private val item: LbTemplateItemDto,
) : () -> Unit {
    override fun invoke() {
        onEdit(item)
    }
}
