/*
 * Serializable result with ok and exists flags, plus a passwordSet flag that is null when absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CheckPhoneResponse(
    val ok: Boolean,
    val exists: Boolean,
    val passwordSet: Boolean? = null,
)
