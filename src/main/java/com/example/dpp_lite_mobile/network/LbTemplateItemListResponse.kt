/*
 * Serializable reply with an ok flag and item list; absent fields decode as false and empty.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbTemplateItemListResponse(
    val ok: Boolean = false,
    val items: List<LbTemplateItemDto> = emptyList()
)
