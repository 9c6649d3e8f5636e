package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * bundlePcs has no default; id is null for a bundle not yet saved.
 */
@Serializable
data class LbBundleInput(
    val id: String? = null,
    val bundlePcs: Int,
    val cuttingTableNo: String? = null,
)
