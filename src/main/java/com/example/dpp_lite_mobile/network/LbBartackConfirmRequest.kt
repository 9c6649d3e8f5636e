/*
 * Serializable request body that holds a list of task id strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * The taskIds field has no default, so decoding fails if it is missing.
 */
@Serializable
data class LbBartackConfirmRequest(
    val taskIds: List<String>
)
