package com.example.dpp_lite_mobile.ui.lb

/** Default content type for list items: none. */
private object DefaultContentType : (Any?) -> Any? {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
