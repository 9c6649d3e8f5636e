/*
 * Holds one task of a work job item as exchanged over the network: its price, QC flag, sort order,
 * and who assigned, finished and completed it, with timestamps kept as plain strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id must be present when decoding; every other property has a default, so a payload without
 * it gives null, empty text, zero or false instead of a decoding error.
 */
@Serializable
data class FgbWorkJobItemTaskDto(
    val id: String,
    val garmentTaskId: String? = null,
    val workName: String = "",
    val unitPrice: Double = 0.0,
    val currency: String = "",
    val runsQc: Boolean = false,
    val sortOrder: Int = 0,
    val assignedTo: String? = null,
    val assignedToName: String? = null,
    val assignedToProfileImageId: String? = null,
    val assignedAt: String? = null,
    val finishedAt: String? = null,
    val finishedBy: String? = null,
    val finishedByName: String? = null,
    val completedAt: String? = null,
    val completedBy: String? = null,
    val completedByName: String? = null,
    val qcFailedAt: String? = null,
)
