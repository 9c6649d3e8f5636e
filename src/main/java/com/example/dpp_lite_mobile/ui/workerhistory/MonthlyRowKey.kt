package com.example.dpp_lite_mobile.ui.workerhistory

// Maps a list index to the key of the item at that index.
internal class MonthlyRowKey(
        @JvmField val key: (Any?) -> Any,
        @JvmField val items: List<Any?>,
    ) : Function1<Int, Any> {
        /**
         * index must lie within items; the key function's result is non-null.
         */
        override fun invoke(index: Int): Any = key(items[index])
    }
