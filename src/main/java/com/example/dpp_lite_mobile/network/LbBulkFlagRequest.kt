package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so a null flag is still sent.
 */
@Serializable
data class LbBulkFlagRequest(
    val itemIds: List<String>,
    val flag: String?,
)
