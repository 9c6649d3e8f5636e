package com.example.dpp_lite_mobile.ui.workschedule

/** Default content type provider: no content type for any item. */
class ItemsNullKey : (Any?) -> Any? {
    /**
     * The item is ignored, so every call yields null.
     */
    override fun invoke(item: Any?): Any? = null
}
