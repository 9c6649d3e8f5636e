package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** A selectable garment task option. */
@Serializable
data class LbGarmentTaskOptionDto(
    val id: String = "",
    val name: String = "",
    val unitPrice: Long = 0L,
)
