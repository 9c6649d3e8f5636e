package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * payload has no default, so it is always sent.
 */
@Serializable
data class LbBundleScanRequest(
    val payload: String,
)
