/*
 * Serializable request body pairing one user id with task ids; both fields have no defaults.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAssignTasksRequest(
    val lbUserId: String,
    val taskIds: List<String>
)
