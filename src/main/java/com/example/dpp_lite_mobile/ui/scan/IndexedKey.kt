/*
 * Maps a list index to the key of the item at that index.
 */
package com.example.dpp_lite_mobile.ui.scan

class IndexedKey<T, R>(
    private val key: (item: T) -> R,
    private val items: List<T>
) : (Int) -> R {
    override fun invoke(index: Int): R = key(items[index])
}
