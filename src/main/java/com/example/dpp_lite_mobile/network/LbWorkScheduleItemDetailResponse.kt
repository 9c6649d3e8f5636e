package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as ok false and a null item.
 */
@Serializable
data class LbWorkScheduleItemDetailResponse(
    val ok: Boolean = false,
    val item: LbWorkScheduleItemDetailDto? = null,
)
