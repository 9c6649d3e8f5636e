/*
 * Serializable task record in which every field has a default, so absent JSON keys decode to empty
 * strings or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkerChartItemTaskDto(
    val id: String = "",
    val workName: String = "",
    val unitPrice: Double = 0.0,
    val currency: String = "",
    val completedAt: String = ""
)
