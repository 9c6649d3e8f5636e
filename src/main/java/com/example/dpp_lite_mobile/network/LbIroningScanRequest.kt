package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * bundleId has no default, so it is always sent.
 */
@Serializable
data class LbIroningScanRequest(
    val bundleId: String,
)
