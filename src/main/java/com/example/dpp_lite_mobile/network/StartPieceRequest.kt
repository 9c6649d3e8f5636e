/*
 * Serializable request carrying task IDs; the list has no default, so it must always be supplied.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class StartPieceRequest(
    val taskIds: List<String>
)
