package com.example.dpp_lite_mobile.ui.attendanceadjust

/** Adapts a typed `contentType = (T) -> Any` lambda to the index variant. */
private class ItemsContentTypeWrapper(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Passes the item at index p1 to contentType; p1 must be within items.
     */
    override fun invoke(p1: Int): Any = contentType(items[p1])
}
