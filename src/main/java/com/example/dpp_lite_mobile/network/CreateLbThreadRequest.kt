/*
 * Serializable payload for creating a thread record; the certification and image fields default to
 * null, so callers may leave them out.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateLbThreadRequest(
    val threadId: String,
    val name: String,
    val color: String,
    val meterPerRoll: Double,
    val quantity: Int,
    val initialStockInDate: String,
    val certificationName: String? = null,
    val certificationCode: String? = null,
    val imageFileId: String? = null
)
