/*
 * Holds an upload reply; any missing key decodes as false, an empty string or zero size.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbUploadResponse(
    val ok: Boolean = false,
    val fileId: String = "",
    val mimeType: String = "",
    val sizeBytes: Long = 0,
)
