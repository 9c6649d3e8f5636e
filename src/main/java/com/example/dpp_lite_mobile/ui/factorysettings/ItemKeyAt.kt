/*
 * Turns a per-item key function into an index-based lookup over items.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

private class ItemKeyAt(
    private val items: List<CountryOption>,
    private val key: (CountryOption) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
