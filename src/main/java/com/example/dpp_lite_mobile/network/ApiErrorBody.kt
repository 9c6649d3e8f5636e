package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a reply missing keys still decodes; only message may be null.
 */
@Serializable
data class ApiErrorBody(
    val ok: Boolean = false,
    val error: String = "",
    val message: String? = null,
    val activeTaskCount: Int = 0,
)
