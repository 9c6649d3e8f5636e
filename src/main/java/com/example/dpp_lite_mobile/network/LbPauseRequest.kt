/*
 * Serializable request body whose only field, the pause reason, is required.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbPauseRequest(val reason: String)
