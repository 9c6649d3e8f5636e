package com.example.dpp_lite_mobile.ui.lb

class QcFormContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An out-of-range index still throws, since the lookup runs before null returns.
     */
    override fun invoke(i: Int): Any? {
        // Items have no content type; the element is still looked up.
        items[i]
        return null
    }
}
