/*
 * Serializable work-schedule list reply; absent fields default to false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbWorkScheduleListResponse(
    val ok: Boolean = false,
    val workSchedules: List<LbWorkScheduleDto> = emptyList()
)
