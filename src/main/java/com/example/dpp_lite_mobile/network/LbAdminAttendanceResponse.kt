/*
 * Serializable attendance reply with from/to strings and rows; absent keys decode to defaults,
 * including an empty row list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdminAttendanceResponse(
    val ok: Boolean = false,
    val from: String = "",
    val to: String = "",
    val rows: List<LbAdminAttendanceRowDto> = emptyList()
)
