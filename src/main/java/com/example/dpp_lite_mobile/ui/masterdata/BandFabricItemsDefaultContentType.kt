package com.example.dpp_lite_mobile.ui.masterdata

// Default content type for list items: every item has none.
object BandFabricItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Null is a valid content type, so Compose treats every item as compatible for reuse.
     */
    override fun invoke(item: Any?): Any? = null
}
