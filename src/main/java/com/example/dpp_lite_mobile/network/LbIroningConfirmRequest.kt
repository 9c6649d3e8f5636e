/*
 * Request body listing task ids to confirm; taskIds has no default, so decoding requires it.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbIroningConfirmRequest(
    val taskIds: List<String>
)
