/*
 * Deserialized ironing scan result; each field has a default, so missing JSON keys yield false,
 * null or an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbIroningScanResponse(
    val ok: Boolean = false,
    val bundle: LbIroningBundleDto? = null,
    val workSchedule: LbIroningWorkScheduleDto? = null,
    val item: LbIroningItemDto? = null,
    val tasks: List<LbIroningTaskDto> = emptyList()
)
