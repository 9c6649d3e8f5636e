/*
 * Serializable process record whose lines default to empty when the JSON omits them.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ProcessDto(
    val id: String,
    val taskType: String,
    val sortOrder: Int,
    val lines: List<BatchLineDto> = emptyList()
)
