package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbShopDto

/** Maps a list index to the content type of the item at that index. */
class ShopItemsContentType(
  private val contentType: (FgbShopDto) -> Any?,
  private val items: List<FgbShopDto>,
) : Function1<Int, Any?> {
  /**
   * An index outside items throws; contentType may return null for any item.
   */
  override fun invoke(i: Int): Any? = contentType(items[i])
}
