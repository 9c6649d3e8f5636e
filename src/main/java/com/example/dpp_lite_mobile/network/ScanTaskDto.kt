/*
 * Describes one scan task as decoded by kotlinx.serialization; only id and workName must appear in
 * the JSON, other fields fall back to defaults.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ScanTaskDto(
    val id: String,
    val workName: String,
    val unitPrice: Double = 0.0,
    val currency: String = "",
    val sortOrder: Int = 0,
    val assignedTo: String? = null,
    val assignedToName: String? = null,
    val assignedAt: String? = null,
    val completedAt: String? = null,
    val completedBy: String? = null,
    val completedByName: String? = null
)
