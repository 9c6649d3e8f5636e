/*
 * Serializable ironing bundle record; every field has a default, so missing JSON keys decode as
 * empty, zero or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbIroningBundleDto(
    val id: String = "",
    val bundleId: String = "",
    val batchId: String? = null,
    val cuttingTableNo: String? = null,
    val bundlePcs: Int = 0,
    val createdAt: String? = null
)
