/*
 * Serializable reply with an ok flag, a date and items; items default to an empty list when
 * absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MyItemsResponse(
  val ok: Boolean,
  val date: String,
  val items: List<MyItemDto> = emptyList()
)
