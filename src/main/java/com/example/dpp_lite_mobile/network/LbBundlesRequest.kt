/*
 * Serializable wrapper for a bundle list; bundles has no default, so it must be supplied.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbBundlesRequest(
    val bundles: List<LbBundleInput>,
)
