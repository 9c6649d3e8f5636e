/*
 * Request body holding every editable field of a thread record, for kotlinx.serialization to
 * encode.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PatchLbThreadRequest(
    val threadId: String,
    val name: String,
    val color: String,
    val meterPerRoll: Double,
    val initialStockInDate: String,
    val certificationName: String? = null,
    val certificationCode: String? = null
)
