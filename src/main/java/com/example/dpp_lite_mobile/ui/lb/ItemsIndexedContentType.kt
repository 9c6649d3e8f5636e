package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.Lambda

@Suppress("unused")
class ItemsIndexedContentType(
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    // Items have no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException rather than yielding null.
        items[index]
        return null
    }
}
