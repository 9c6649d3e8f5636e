package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so a body missing ok or job fails to decode.
 */
@Serializable
data class CreateFgbWorkJobResponse(
    val ok: Boolean,
    val job: FgbWorkJobDto,
)
