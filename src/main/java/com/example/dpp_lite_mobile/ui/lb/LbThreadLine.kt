package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbThreadDto

/** Bir Thread satiri: catalog [thread] + adet [rolls]. [key] her satiri benzersiz kilar. */
data class LbThreadLine(
  val key: Long,
  val thread: LbThreadDto? = null,
  val rolls: String = "",
) {
  /**
   * Only a positive whole number counts: "3" gives 3, "1.5" and "0" give null.
   */
  val value: Int?
    get() = rolls.trim().toIntOrNull()?.takeIf { it > 0 }

  val isValid: Boolean
    get() = thread != null && value != null
}
