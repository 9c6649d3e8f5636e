/*
 * Serializable payload that wraps a single phone number string.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CheckPhoneRequest(
    val phoneNumber: String
)
