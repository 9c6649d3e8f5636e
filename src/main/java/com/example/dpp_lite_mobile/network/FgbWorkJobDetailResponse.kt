/*
 * Carries an ok flag, one job and its item details; items default to an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FgbWorkJobDetailResponse(
    val ok: Boolean,
    val job: FgbWorkJobDto,
    val items: List<FgbWorkJobItemDetailDto> = emptyList()
)
