package com.example.dpp_lite_mobile.ui.masterdata

/**
 * Default `contentType` for lazy list items: every item gets a null content type.
 */
class NullItemKey : Function1<Any?, Any?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
