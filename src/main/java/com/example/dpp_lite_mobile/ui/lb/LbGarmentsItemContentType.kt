/*
 * Turns a per-garment content type function into an index-based one by looking each index up in
 * items.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbGarmentDto

internal class LbGarmentsItemContentType(
    private val contentType: (LbGarmentDto) -> Any?,
    private val items: List<LbGarmentDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
