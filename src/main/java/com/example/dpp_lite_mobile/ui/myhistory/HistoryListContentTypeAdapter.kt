/*
 * Maps a history list index to contentType(items[index]); out-of-range indices throw.
 */
package com.example.dpp_lite_mobile.ui.myhistory

internal class HistoryListContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
