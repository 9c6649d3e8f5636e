/*
 * Models a serializable reply to assigning tasks; because every field has a default, absent JSON
 * keys decode to false, zero or empty.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAssignTasksResponse(
    val ok: Boolean = false,
    val updatedCount: Int = 0,
    val startedCount: Int = 0,
    val bundleId: String = "",
    val assignedLbUserId: String = ""
)
