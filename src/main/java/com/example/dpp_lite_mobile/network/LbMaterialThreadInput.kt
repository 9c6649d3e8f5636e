/*
 * Serializable input pairing a thread id with a roll count; both fields are required when
 * decoding.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialThreadInput(
    val threadId: String,
    val rolls: Int,
)
