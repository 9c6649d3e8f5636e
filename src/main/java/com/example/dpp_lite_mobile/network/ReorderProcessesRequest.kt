package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * The ids are serialized in the given order.
 */
@Serializable
data class ReorderProcessesRequest(
    val processIds: List<String>,
)
