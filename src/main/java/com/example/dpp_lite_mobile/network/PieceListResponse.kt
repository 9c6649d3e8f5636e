/*
 * Serializable response body pairing an ok flag with a list of FgbWorkJobPieceDto entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PieceListResponse(
    val ok: Boolean,
    val pieces: List<FgbWorkJobPieceDto>,
)
