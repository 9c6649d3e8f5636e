package com.example.dpp_lite_mobile.ui.attendanceadjust

/** Adapts a typed `key = (T) -> Any` lambda to an [LazyListScope.items] Int index. */
private class ItemsKeyWrapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Passes the item at index p1 to key; p1 must be within items.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
