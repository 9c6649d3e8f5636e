/*
 * Serializable record of how much of one textile is used, in the given unit.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class GarmentTextileUsage(
  val textileId: String,
  val quantity: Double,
  val unit: String
)
