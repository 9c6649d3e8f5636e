/*
 * Turns a per-item content-type function into the index-based form that lazy list APIs take,
 * reading from items.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

private class ItemContentTypeAt(
    private val items: List<CountryOption>,
    private val contentType: (CountryOption) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
