/*
 * Serializable payload of adjustment candidate sessions; absent keys decode to false, empty
 * strings or an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AdjustmentCandidatesResponse(
    val ok: Boolean = false,
    val date: String = "",
    val from: String = "",
    val to: String = "",
    val sessions: List<AdjustmentCandidateSession> = emptyList(),
)
