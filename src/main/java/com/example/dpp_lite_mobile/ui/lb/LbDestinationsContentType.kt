/*
 * Adapts a per-item content-type function to an index lookup, applying it to items[index].
 */
package com.example.dpp_lite_mobile.ui.lb

class LbDestinationsContentType(
    private val contentType: Function1<*, *>,
    private val items: List<*>
) : Function1<Int, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Int): Any? = (contentType as Function1<Any?, Any?>).invoke(items[index])
}
