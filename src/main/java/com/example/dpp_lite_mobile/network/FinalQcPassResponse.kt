/*
 * Serializable pass result; missing JSON fields decode to false and a default-constructed item.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FinalQcPassResponse(
    val ok: Boolean = false,
    val item: FinalQcItemDto = FinalQcItemDto()
)
