/*
 * Holds one bundle record as a kotlinx.serialization model; every field has a default, so decoded
 * input may omit any key.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Missing schedule, batch and table fields decode to null, and missing counts decode to zero.
 */
@Serializable
data class LbBundleDto(
    val id: String = "",
    val bundleId: String = "",
    val bundleNumber: Int = 0,
    val bundlePcs: Int = 0,
    val cuttingTableNo: String? = null,
    val status: String = "",
    val workScheduleId: String? = null,
    val workScheduleTitle: String? = null,
    val workSchedulePoNumber: String? = null,
    val batchId: String? = null,
    val qcFailedPcsCount: Int = 0,
    val pcsAddedCount: Int = 0,
    val effectivePcs: Int = 0,
    val createdAt: String = ""
)
