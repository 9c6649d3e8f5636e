package com.example.dpp_lite_mobile.ui.lb

/** Default content type of a lazy list item: always null. */
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
