/*
 * Holds an item's requested and available amounts with a single unit; absent JSON fields decode to
 * empty strings or 0.0.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbInsufficientItemDto(
    val kind: String = "",
    val refId: String = "",
    val name: String = "",
    val requested: Double = 0.0,
    val available: Double = 0.0,
    val unit: String = ""
)
