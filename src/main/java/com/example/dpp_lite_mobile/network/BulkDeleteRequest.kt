/*
 * Serializable body holding only a list of string ids, which must be present when decoding.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BulkDeleteRequest(
    val ids: List<String>
)
