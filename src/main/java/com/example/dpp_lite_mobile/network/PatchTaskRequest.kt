package com.example.dpp_lite_mobile.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Request body for patching a task. Every field is optional; the last three
 * are always written, even when null.
 */
@Serializable
data class PatchTaskRequest(
    val name: String? = null,
    val unitPrice: Double? = null,
    val currency: String? = null,
    val runsQc: Boolean? = null,
    @EncodeDefault
    val electricityWatts: Double? = null,
    @EncodeDefault
    val waterLiters: Double? = null,
    @EncodeDefault
    val masterEquipmentId: String? = null,
)
