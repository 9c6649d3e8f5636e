/*
 * Serializable upload result with no defaults, so decoding needs every field present.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class UploadResponse(
    val ok: Boolean,
    val fileId: String,
    val mimeType: String,
    val sizeBytes: Long,
)
