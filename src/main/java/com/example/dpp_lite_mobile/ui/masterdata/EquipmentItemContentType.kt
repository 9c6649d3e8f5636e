/*
 * Adapts a per-item content-type function into the index-based form a lazy list takes, finding
 * each item by position.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbEquipmentDto

internal class EquipmentItemContentType(
    private val contentType: (FgbEquipmentDto) -> Any?,
    private val items: List<FgbEquipmentDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
