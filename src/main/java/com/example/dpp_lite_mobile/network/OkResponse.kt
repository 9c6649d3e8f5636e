/*
 * Serializable reply model holding a single required boolean ok flag, which has no default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(val ok: Boolean)
