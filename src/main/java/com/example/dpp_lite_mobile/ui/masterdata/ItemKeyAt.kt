package com.example.dpp_lite_mobile.ui.masterdata

/**
 * Maps a lazy list index to the key of the item at that index.
 */
class ItemKeyAt(
    private val key: Function1<*, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The star-projected key can't be called directly; the cast assumes it accepts any
        // element.
        @Suppress("UNCHECKED_CAST")
        return (key as Function1<Any?, Any?>).invoke(items[index])
    }
}
