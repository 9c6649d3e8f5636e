/*
 * Holds a decoded component reply: a success flag and an optional component.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Missing JSON fields decode to false and null.
 */
@Serializable
data class LbComponentResponse(
  val ok: Boolean = false,
  val component: LbComponentDto? = null
)
