/*
 * Turns a row-based content-type selector into an index-based one by looking up the row at that
 * index.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbMaterialRequestRowDto

internal class MaterialListItemsContentType(
    private val items: List<LbMaterialRequestRowDto>,
    private val contentType: (LbMaterialRequestRowDto) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
