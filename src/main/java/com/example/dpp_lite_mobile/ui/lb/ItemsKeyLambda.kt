package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBartackTaskDto

/** Maps a list index to the key of the item at that index. */
private class ItemsKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<LbBartackTaskDto>
) : (Int) -> Any {
    /**
     * The key comes from the item at that index, not the index itself.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
