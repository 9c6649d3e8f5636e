/*
 * Serializable body sending ids as a list; encoding keeps their order.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbReorderRequest(
    val orderedIds: List<String>,
)
