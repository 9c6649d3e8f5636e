/*
 * Serializable state of one assigned task; id and status default to empty strings when absent, and
 * both timestamps default to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAssignedTaskStateDto(
    val id: String = "",
    val status: String = "",
    val doneAt: String? = null,
    val startedAt: String? = null,
)
