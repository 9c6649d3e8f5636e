/*
 * Serializable reply pairing an ok flag with an integer deleted count; both are required when
 * decoding.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BulkDeleteResponse(
    val ok: Boolean,
    val deleted: Int
)
