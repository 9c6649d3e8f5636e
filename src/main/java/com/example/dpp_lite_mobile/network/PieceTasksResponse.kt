/*
 * Serializable response body pairing an ok flag with a list of FgbPieceTaskDto entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PieceTasksResponse(
    val ok: Boolean,
    val tasks: List<FgbPieceTaskDto>,
)
