/*
 * Serializable payload that pairs a line's identifier with an alias for creating it.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateLineRequest(val identifier: String, val alias: String)
