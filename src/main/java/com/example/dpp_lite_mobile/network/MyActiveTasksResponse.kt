/*
 * Serializable reply with a success flag and a required list of ActiveTaskItem entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MyActiveTasksResponse(
    val ok: Boolean,
    val items: List<ActiveTaskItem>
)
