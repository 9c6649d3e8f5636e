package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * A missing name decodes as an empty string.
 */
@Serializable
data class LbUnassignedTaskDto(
    val name: String = "",
)
