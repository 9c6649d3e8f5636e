/*
 * Serializable request body listing defective task ids with a failure reason.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class QcFailRequest(
    val defectiveTaskIds: List<String>,
    val reason: String
)
