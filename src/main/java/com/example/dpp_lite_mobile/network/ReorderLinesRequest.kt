package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every group goes out with its line ids in the given order.
 */
@Serializable
data class ReorderLinesRequest(
    val groups: List<ReorderLinesGroup>,
)
