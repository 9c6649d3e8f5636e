/*
 * Serializable login body holding a phone number and an optional password that is null by default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbLoginRequest(
    val phoneNumber: String,
    val password: String? = null
)
