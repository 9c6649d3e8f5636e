/*
 * Maps a list index to the key derived from the detail task at that position.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import com.example.dpp_lite_mobile.network.QcDetailTaskDto

internal class DetailItemKey(
    private val key: (QcDetailTaskDto) -> Any,
    private val items: List<QcDetailTaskDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
