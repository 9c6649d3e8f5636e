/*
 * Response wrapper holding an ok flag and a process list, both required when decoding.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ProcessesResponse(
    val ok: Boolean,
    val processes: List<ProcessDto>
)
