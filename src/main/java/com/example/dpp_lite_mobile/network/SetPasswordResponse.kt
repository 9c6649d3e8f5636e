/*
 * Serializable reply holding a success flag and whether a password is set.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class SetPasswordResponse(
    val ok: Boolean,
    val passwordSet: Boolean
)
