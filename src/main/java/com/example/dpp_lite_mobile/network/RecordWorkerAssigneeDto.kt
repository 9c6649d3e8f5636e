/*
 * Serializable assignee entry: id must be present when decoding, while a missing name becomes an
 * empty string.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class RecordWorkerAssigneeDto(
    val id: String,
    val name: String = ""
)
