/*
 * Serializable record grouping task ids under one reason, nested inside LbQcFailedRequest's pcs
 * list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbQcFailedPcInput(
    val taskIds: List<String>,
    val reason: String,
)
