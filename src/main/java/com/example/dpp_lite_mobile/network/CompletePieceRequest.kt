/*
 * Serializable request body with an optional task id list; taskIds is null when the list is
 * omitted.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CompletePieceRequest(
    val taskIds: List<String>? = null
)
