package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTextileDto

/** Bir Textile satiri: catalog [textile] + deger [amount] + birim [unit]. [key] benzersiz kimlik. */
data class LbTextileLine(
  val key: Long,
  val textile: LbTextileDto? = null,
  val unit: String = LB_TEXTILE_UNITS.first(),
  val amount: String = "",
) {
  /**
   * Null unless amount parses to a number above zero: " 2.5 " gives 2.5, "0" or "abc" give null.
   */
  val value: Double?
    get() = amount.trim().toDoubleOrNull()?.takeIf { it > 0.0 }

  val isValid: Boolean
    get() = textile != null && value != null
}
