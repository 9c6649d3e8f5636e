package com.example.dpp_lite_mobile.ui.masterdata

/** Default content type for list items: none. */
object ShopItemsDefaultContentType : kotlin.jvm.functions.Function1<Any?, Void?> {
  /**
   * Returns null for every item, so all items share one content type.
   */
  override fun invoke(it: Any?): Void? = null
}
