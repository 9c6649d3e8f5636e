/*
 * Serializable payload with one required bundleId; it has no default value.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbBartackScanRequest(val bundleId: String)
