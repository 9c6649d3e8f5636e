package com.example.dpp_lite_mobile.ui.masterdata

/** Default `contentType`: every item gets null. */
internal object DefaultContentType : (Any?) -> Any? {
    /**
     * Returning null for every value puts all items under one shared content type.
     */
    override fun invoke(value: Any?): Any? = null
}
