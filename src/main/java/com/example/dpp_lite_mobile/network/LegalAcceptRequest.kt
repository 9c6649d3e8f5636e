/*
 * Serializable request body with one required flag, acceptPrivacy, which has no default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LegalAcceptRequest(
    val acceptPrivacy: Boolean
)
