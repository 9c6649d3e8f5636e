/*
 * Decodes a task action reply; a missing ok reads false and a missing task null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAssignedTaskActionResponse(
    val ok: Boolean = false,
    val task: LbAssignedTaskStateDto? = null
)
