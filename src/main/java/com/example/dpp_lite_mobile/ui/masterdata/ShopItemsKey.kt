package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbShopDto

/** Maps a list index to the key of the item at that index. */
class ShopItemsKey(
  private val key: (FgbShopDto) -> Any,
  private val items: List<FgbShopDto>,
) : Function1<Int, Any> {
  /**
   * An index outside items throws; the key follows the item, not its position.
   */
  override fun invoke(i: Int): Any = key(items[i])
}
