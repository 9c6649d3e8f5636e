/*
 * Serializable data holder of string identifiers and integer counts for one schedule item.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts JSON that omits any key, leaving an empty
 * string or zero.
 */
@Serializable
data class LbWorkScheduleItemSummaryDto(
  val itemId: String = "",
  val batchId: String = "",
  val garmentIdentifier: String = "",
  val garmentName: String = "",
  val garmentColor: String = "",
  val quantity: Int = 0,
  val sequenceCount: Int = 0,
  val totalLayers: Int = 0,
  val bundleCount: Int = 0,
  val totalBundlePcs: Int = 0,
)
