/*
 * Serializable activity result whose count, nextBefore and activities fall back to 0, null and an
 * empty list when absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ActivityResponse(
  val ok: Boolean,
  val count: Int = 0,
  val nextBefore: String? = null,
  val activities: List<ActivityDto> = emptyList(),
)
