package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** Ereignis mit Mengendelta. */
@Serializable
data class LbComponentStockEventDto(
  val id: String = "",
  val componentId: String = "",
  val occurredAt: String = "",
  val addedQuantity: Int = 0,
  val createdAt: String = ""
)
