package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * A missing id decodes as an empty string.
 */
@Serializable
data class LbQcFailedBundleDto(
    val id: String = "",
)
