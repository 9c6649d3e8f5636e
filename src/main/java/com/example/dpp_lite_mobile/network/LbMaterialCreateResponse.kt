/*
 * Serializable reply with a flag and request id; a missing ok decodes as false.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialCreateResponse(
    val ok: Boolean = false,
    val requestId: String = "",
)
