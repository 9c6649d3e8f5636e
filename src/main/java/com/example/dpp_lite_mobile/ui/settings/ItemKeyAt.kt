/*
 * Turns a per-entry key function into an index-based one, and an index outside the list throws.
 */
package com.example.dpp_lite_mobile.ui.settings

import com.example.dpp_lite_mobile.data.ApiLogEntry

class ItemKeyAt(
    private val key: (ApiLogEntry) -> Any,
    private val items: List<ApiLogEntry>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
