/*
 * Serializable QC review item; every field has a default, so JSON missing any key still decodes.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class QcReviewItemDto(
    val id: String = "",
    val itemId: String = "",
    val status: String = "",
    val qcFailedReason: String? = null,
    val updatedAt: String = ""
)
