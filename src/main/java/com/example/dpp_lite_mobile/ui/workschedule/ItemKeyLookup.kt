/*
 * Turns an item-level key function into an index-based one; an index outside items throws.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobItemDetailDto

class ItemKeyLookup(
  private val key: (Any) -> Any,
  private val items: List<FgbWorkJobItemDetailDto>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any {
    val item = items[index]
    return key(item)
  }
}
