/*
 * Pairs an ok flag with destinations; absent keys decode as false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbDestinationListResponse(
    val ok: Boolean = false,
    val destinations: List<LbDestinationDto> = emptyList()
)
