package com.example.dpp_lite_mobile.ui.workschedule

/** Resolves the content type of the item at a given index in [items]. */
class ItemsContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws when index is outside items; contentType receives the item, not the index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
