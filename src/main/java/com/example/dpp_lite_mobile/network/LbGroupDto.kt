/*
 * Serializable id and name pair; either field missing from input decodes as an empty string.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbGroupDto(
    val id: String = "",
    val name: String = ""
)
