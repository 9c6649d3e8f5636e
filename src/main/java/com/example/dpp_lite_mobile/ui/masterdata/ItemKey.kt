package com.example.dpp_lite_mobile.ui.masterdata

/** Maps a list index to the key of the item at that position. */
internal class ItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; key receives the raw element.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
