/*
 * Turns an item-based key function into an index-based one by looking up the item in the held
 * list.
 */
package com.example.dpp_lite_mobile.ui.workerchart

import com.example.dpp_lite_mobile.network.WorkerChartItemGroupDto

internal class DetailBodyItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<WorkerChartItemGroupDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
