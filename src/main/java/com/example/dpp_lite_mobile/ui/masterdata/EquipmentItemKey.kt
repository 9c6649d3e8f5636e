/*
 * Turns a per-item key function into an index lookup on items, so index must be within bounds.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbEquipmentDto

internal class EquipmentItemKey(
    private val key: (FgbEquipmentDto) -> Any,
    private val items: List<FgbEquipmentDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
