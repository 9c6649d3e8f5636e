/*
 * Serializable reply with an ok flag and optional template; absent fields decode as false and
 * null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbTaskTemplateResponse(
    val ok: Boolean = false,
    val template: LbTaskTemplateDto? = null
)
