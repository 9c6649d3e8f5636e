package com.example.dpp_lite_mobile.ui.workschedule

// Default lazy-list content type: none.
object NullItemKey : (Any?) -> Nothing? {
  /**
   * The Nothing? return type means null is the only possible result.
   */
  override fun invoke(item: Any?): Nothing? = null
}
