/*
 * Models a decoded bartack scan reply.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode to false, null or an empty list.
 */
@Serializable
data class LbBartackScanResponse(
    val ok: Boolean = false,
    val bundle: LbBartackBundleDto? = null,
    val workSchedule: LbBartackWorkScheduleDto? = null,
    val item: LbBartackItemDto? = null,
    val tasks: List<LbBartackTaskDto> = emptyList(),
)
