/*
 * Carries one reason string as a kotlinx-serializable data object.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * When serialized, the field takes its name from the property reason.
 */
@Serializable
data class PauseRequest(val reason: String)
