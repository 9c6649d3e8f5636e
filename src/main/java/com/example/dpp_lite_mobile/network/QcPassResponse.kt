/*
 * Decoded Qc pass reply; item has no default, so decoding fails when it is absent, while a missing
 * ok reads true.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class QcPassResponse(
    val ok: Boolean = true,
    val item: ScanItemDto
)
