/*
 * Serializable body giving the added meters, with occurredAt optional and null by default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AddBandFabricStockRequest(
  val addedMeters: Double,
  val occurredAt: String? = null,
)
