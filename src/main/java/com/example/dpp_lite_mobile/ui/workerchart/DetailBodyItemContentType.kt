/*
 * Turns an item-based content type function into an index-based one by first looking up the item
 * in the held list.
 */
package com.example.dpp_lite_mobile.ui.workerchart

import com.example.dpp_lite_mobile.network.WorkerChartItemGroupDto

internal class DetailBodyItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<WorkerChartItemGroupDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
