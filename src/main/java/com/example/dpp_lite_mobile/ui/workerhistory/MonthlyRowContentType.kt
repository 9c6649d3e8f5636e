package com.example.dpp_lite_mobile.ui.workerhistory

// Maps a list index to the content type of the item at that index.
internal class MonthlyRowContentType(
        @JvmField val contentType: (Any?) -> Any?,
        @JvmField val items: List<Any?>,
    ) : Function1<Int, Any?> {
        /**
         * index must lie within items; unlike the key, null may be returned.
         */
        override fun invoke(index: Int): Any? = contentType(items[index])
    }
