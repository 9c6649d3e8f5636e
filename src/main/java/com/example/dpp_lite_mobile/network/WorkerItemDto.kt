/*
 * Holds one worker item record that kotlinx.serialization can decode from, or encode to, a
 * serialized form.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails if a field without a default is missing, while qcFailedReason falls back to null
 * and mineTaskCount to 0.
 */
@Serializable
data class WorkerItemDto(
    val id: String,
    val itemId: String,
    val status: String,
    val qrUrl: String,
    val qcFailedReason: String? = null,
    val mineTaskCount: Int = 0,
    val createdAt: String,
    val updatedAt: String,
)
