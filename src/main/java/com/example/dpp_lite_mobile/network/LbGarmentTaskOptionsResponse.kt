package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** Response carrying the list of garment task options. */
@Serializable
data class LbGarmentTaskOptionsResponse(
    val ok: Boolean = false,
    val tasks: List<LbGarmentTaskOptionDto> = emptyList(),
)
