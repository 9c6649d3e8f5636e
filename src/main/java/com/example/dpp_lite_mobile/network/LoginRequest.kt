/*
 * Serializable login payload keyed by phone number; the password may be left out and stays null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val phoneNumber: String,
    val password: String? = null
)
