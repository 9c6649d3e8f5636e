/*
 * Serializable daily result with ok flag, date, role and rows, each defaulting when absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class DailyResponse(
    val ok: Boolean = false,
    val date: String = "",
    val role: String = "",
    val rows: List<DailyAccountRow> = emptyList()
)
