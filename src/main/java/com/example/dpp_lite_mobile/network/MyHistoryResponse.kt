/*
 * Models a history reply: completed task and piece counts, earnings and tasks between the from and
 * to strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the JSON decode to these values.
 */
@Serializable
data class MyHistoryResponse(
    val ok: Boolean = true,
    val from: String = "",
    val to: String = "",
    val completedTaskCount: Int = 0,
    val completedPieceCount: Int = 0,
    val earnings: List<EarningsDto> = emptyList(),
    val tasks: List<HistoryTaskDto> = emptyList(),
)
