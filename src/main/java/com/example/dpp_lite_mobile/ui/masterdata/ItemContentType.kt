package com.example.dpp_lite_mobile.ui.masterdata

/** Maps a list index to the content type of the item at that position. */
internal class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; contentType receives the raw
     * element.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
