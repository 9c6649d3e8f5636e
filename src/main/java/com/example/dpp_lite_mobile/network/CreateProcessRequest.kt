/*
 * Serializable payload holding a single task type string for creating a process.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateProcessRequest(
    val taskType: String
)
