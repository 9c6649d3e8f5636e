/*
 * Decodes a list of task templates; absent keys default to ok false and no templates.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbTaskTemplateListResponse(
    val ok: Boolean = false,
    val templates: List<LbTaskTemplateDto> = emptyList(),
)
