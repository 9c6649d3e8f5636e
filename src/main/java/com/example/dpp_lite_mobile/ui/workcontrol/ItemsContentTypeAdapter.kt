/*
 * Maps a list index to the content type computed from that item.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

class ItemsContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
