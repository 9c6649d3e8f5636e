/*
 * Holds one bundle's piece counts for kotlinx.serialization; every field has a default, so JSON
 * missing fields still decodes.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAddPcsBundleDto(
    val id: String = "",
    val bundlePcs: Int = 0,
    val qcFailedPcsCount: Int = 0,
    val pcsAddedCount: Int = 0,
    val effectivePcs: Int = 0,
)
