/*
 * Serializable thread record where every field has a default, so absent keys decode to empty, null
 * or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialThreadItemDto(
    val id: String = "",
    val threadId: String? = null,
    val threadIdSnapshot: String = "",
    val name: String = "",
    val rolls: Int = 0,
)
