/*
 * Serializable monthly reply whose fields all have defaults, so absent keys yield false, empty
 * text or a null row.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MyMonthlyResponse(
  val ok: Boolean = false,
  val yearMonth: String = "",
  val row: MonthlyAccountRow? = null
)
