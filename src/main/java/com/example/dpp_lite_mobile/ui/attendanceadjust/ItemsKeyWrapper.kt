package com.example.dpp_lite_mobile.ui.attendanceadjust

/** Adapts a typed `key = (T) -> Any` lambda to an [LazyListScope.items] Int index. */
private class ItemsKeyWrapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Passes the item at [index] to key; [index] must be within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
