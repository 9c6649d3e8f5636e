/*
 * Serializable reply holding a success flag and a list of sewing-thread records.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class SewingThreadListResponse(
    val ok: Boolean,
    val sewingThreads: List<SewingThreadDto>
)
