/*
 * Serializable item record; missing fields decode to empty strings, or null for garmentColor.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbBartackItemDto(
    val id: String = "",
    val garmentIdentifier: String = "",
    val garmentName: String = "",
    val garmentColor: String? = null,
)
