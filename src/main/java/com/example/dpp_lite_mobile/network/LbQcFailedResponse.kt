/*
 * Serializable response for a QC failure; defaults let decoding succeed when JSON omits fields.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbQcFailedResponse(
    val ok: Boolean = false,
    val reportId: String = "",
    val failedPcsCount: Int = 0,
    val bundle: LbQcFailedBundleDto? = null,
)
