/*
 * Holds an account reply; missing fields decode as false and null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAccountResponse(
    val ok: Boolean = false,
    val account: LbAccountDto? = null
)
