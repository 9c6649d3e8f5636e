/*
 * Holds one QC detail task decoded with kotlinx.serialization; only id must be present, and any
 * other missing key falls back to an empty string, zero, false or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Assignee, finish, completion and QC-failure fields are nullable strings, so null marks a missing
 * value rather than an empty one.
 */
@Serializable
data class QcDetailTaskDto(
    val id: String,
    val workName: String = "",
    val sortOrder: Int = 0,
    val unitPrice: Double = 0.0,
    val currency: String = "",
    val runsQc: Boolean = false,
    val assignedTo: String? = null,
    val assignedToName: String? = null,
    val assignedAt: String? = null,
    val finishedAt: String? = null,
    val finishedBy: String? = null,
    val finishedByName: String? = null,
    val completedAt: String? = null,
    val completedBy: String? = null,
    val completedByName: String? = null,
    val qcFailedAt: String? = null,
)
