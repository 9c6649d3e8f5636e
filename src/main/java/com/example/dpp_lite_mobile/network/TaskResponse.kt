/*
 * Serializable pair of an ok flag and one MasterTaskDto.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TaskResponse(
    val ok: Boolean,
    val task: MasterTaskDto
)
