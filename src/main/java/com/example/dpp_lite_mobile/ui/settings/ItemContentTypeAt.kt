/*
 * Turns a per-entry content-type function into an index-based one by looking up the entry.
 */
package com.example.dpp_lite_mobile.ui.settings

import com.example.dpp_lite_mobile.data.ApiLogEntry

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<ApiLogEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
