/*
 * Serializable item status record whose missing fields decode to their defaults; only
 * qcFailedReason may be null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FinalQcItemDto(
    val id: String = "",
    val itemId: String = "",
    val status: String = "",
    val qcFailedReason: String? = null,
    val updatedAt: String = ""
)
