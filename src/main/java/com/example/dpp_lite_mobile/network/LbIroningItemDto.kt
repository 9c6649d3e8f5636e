package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * A missing garmentName decodes as an empty string and a missing garmentColor as null.
 */
@Serializable
data class LbIroningItemDto(
    val garmentName: String = "",
    val garmentColor: String? = null,
)
