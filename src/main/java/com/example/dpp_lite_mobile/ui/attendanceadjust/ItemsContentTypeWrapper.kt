package com.example.dpp_lite_mobile.ui.attendanceadjust

/** Adapts a typed `contentType = (T) -> Any` lambda to the index variant. */
private class ItemsContentTypeWrapper(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Passes the item at [index] to contentType; [index] must be within items.
     */
    override fun invoke(index: Int): Any = contentType(items[index])
}
