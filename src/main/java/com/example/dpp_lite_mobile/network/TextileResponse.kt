/*
 * Serializable envelope that pairs an ok flag with one TextileDto record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TextileResponse(
    val ok: Boolean,
    val textile: TextileDto
)
