/*
 * Serializable envelope that pairs an ok flag with a list of TextileDto records.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TextileListResponse(
    val ok: Boolean,
    val textiles: List<TextileDto>
)
