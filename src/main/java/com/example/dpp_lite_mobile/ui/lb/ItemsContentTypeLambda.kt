package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBartackTaskDto

/** Maps a list index to the content type of the item at that index. */
private class ItemsContentTypeLambda(
    private val contentType: (Any) -> Any,
    private val items: List<LbBartackTaskDto>
) : (Int) -> Any {
    /**
     * Content type is computed from the item at index; index must be within items.
     */
    override fun invoke(index: Int): Any = contentType(items[index])
}
