/*
 * Serializable monthly reply; every field has a default, so keys missing from the payload decode
 * to false, empty or an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MonthlyResponse(
    val ok: Boolean = false,
    val yearMonth: String = "",
    val role: String = "",
    val rows: List<MonthlyAccountRow> = emptyList()
)
