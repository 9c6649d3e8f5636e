/*
 * Adapts a per-item content type function into an index lookup over the stored list.
 */
package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.Lambda

@Suppress("unused")
class LbTasksScreenContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
