/*
 * Serializable work schedule with nested item summaries; missing fields decode as empty values,
 * and a missing dueDate decodes as null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbWorkScheduleDto(
    val id: String = "",
    val poNumber: String = "",
    val title: String = "",
    val dueDate: String? = null,
    val createdAt: String = "",
    val items: List<LbWorkScheduleItemSummaryDto> = emptyList()
)
