package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as ok false with no rows.
 */
@Serializable
data class LbThreadListResponse(
    val ok: Boolean = false,
    val rows: List<LbThreadDto> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val totalPages: Int = 0,
)
