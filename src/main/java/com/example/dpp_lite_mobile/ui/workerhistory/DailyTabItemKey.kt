/*
 * Maps a list index to the key computed for that item.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

internal class DailyTabItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = key(items[idx])
}
