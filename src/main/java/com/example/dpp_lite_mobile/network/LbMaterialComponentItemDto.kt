/*
 * Serializable component entry with a count; defaults let JSON with missing keys still decode.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialComponentItemDto(
    val id: String = "",
    val componentId: String? = null,
    val componentIdSnapshot: String = "",
    val name: String = "",
    val count: Int = 0,
)
