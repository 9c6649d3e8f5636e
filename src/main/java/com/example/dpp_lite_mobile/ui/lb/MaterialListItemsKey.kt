/*
 * Turns a row-based key selector into an index-based one; each key comes from items[index], so
 * indexes must be in range.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbMaterialRequestRowDto

internal class MaterialListItemsKey(
    private val items: List<LbMaterialRequestRowDto>,
    private val key: (LbMaterialRequestRowDto) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
