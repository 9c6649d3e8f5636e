package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * A pause reason together with how often it occurred.
 */
@Serializable
data class PauseReasonCount(
    val reason: String = "",
    val count: Int = 0,
)
