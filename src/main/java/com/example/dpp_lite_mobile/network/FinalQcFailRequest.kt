/*
 * Serializable request body carrying the failed task ids and an optional reason that defaults to
 * null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FinalQcFailRequest(
    val failedTaskIds: List<String>,
    val reason: String? = null
)
