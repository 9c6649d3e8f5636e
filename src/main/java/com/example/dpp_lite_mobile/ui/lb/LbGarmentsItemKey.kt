/*
 * Maps a list index to its garment's key by applying the given key function.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbGarmentDto

internal class LbGarmentsItemKey(
    private val key: (LbGarmentDto) -> Any?,
    private val items: List<LbGarmentDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
