package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 任務項目。
 */
@Serializable
data class MyTaskDto(
    val id: String,
    val workName: String,
    val unitPrice: Double = 0.0,
    val currency: String = "",
    val sortOrder: Int = 0,
    val assignedTo: String,
    val assignedToName: String? = null,
    val assignedAt: String? = null,
    val completedAt: String? = null,
    val completedBy: String? = null,
    val completedByName: String? = null
)
