/*
 * Holds one item's details with its worker chart tasks and subtotal earnings for serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing any key still decodes, giving empty strings or
 * lists.
 */
@Serializable
data class WorkerChartItemGroupDto(
    val itemId: String = "",
    val itemCode: String = "",
    val itemStatus: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val scheduledDate: String = "",
    val tasks: List<WorkerChartItemTaskDto> = emptyList(),
    val subtotal: List<WorkerChartEarnings> = emptyList()
)
