/*
 * Holds one destination's text fields; each defaults to empty, so absent JSON keys still decode.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbDestinationDto(
    val id: String = "",
    val name: String = "",
    val address: String = "",
    val createdAt: String = "",
    val updatedAt: String = ""
)
