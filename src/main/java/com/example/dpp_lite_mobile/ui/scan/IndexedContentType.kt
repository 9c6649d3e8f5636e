/*
 * Maps a list index to the content type of the item at that index.
 */
package com.example.dpp_lite_mobile.ui.scan

class IndexedContentType<T, R>(
    private val contentType: (item: T) -> R,
    private val items: List<T>
) : (Int) -> R {
    override fun invoke(index: Int): R = contentType(items[index])
}
