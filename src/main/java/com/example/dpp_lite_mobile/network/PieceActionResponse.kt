/*
 * Holds a decoded piece-action reply, where ok and job must be present and piece defaults to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PieceActionResponse(
    val ok: Boolean,
    val piece: FgbWorkJobPieceDto? = null,
    val job: FgbWorkJobDto,
)
