/*
 * Carries one assigned bundle record decoded by kotlinx.serialization; because every property has
 * a default, any key missing from the input decodes to an empty string, zero or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAssignedBundleDto(
    val id: String = "",
    val bundleId: String = "",
    val bundleNumber: Int = 0,
    val bundlePcs: Int = 0,
    val qcFailedPcsCount: Int = 0,
    val pcsAddedCount: Int = 0,
    val effectivePcs: Int = 0,
    val cuttingTableNo: String? = null,
)
