/*
 * Maps a list index to the content type of the item there.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

internal class DetailsTabItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
