/*
 * Wraps one password string in a kotlinx-serializable data class.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Password has no default, so decoding JSON without it throws.
 */
@Serializable
data class SetPasswordRequest(
    val password: String,
)
