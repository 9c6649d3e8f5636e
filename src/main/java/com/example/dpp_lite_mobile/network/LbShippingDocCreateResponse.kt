/*
 * Serializable create reply; when a field is missing from the input, ok decodes as false and docId
 * as empty.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbShippingDocCreateResponse(
    val ok: Boolean = false,
    val docId: String = ""
)
