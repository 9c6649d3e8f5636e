/*
 * Serializable request body with one required qcTaskId, which has no default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbQcPassRequest(
    val qcTaskId: String,
)
