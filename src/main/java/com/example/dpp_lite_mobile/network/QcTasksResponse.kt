/*
 * Describes a decoded response that pairs one garment's job, size and identifier fields with its
 * list of qcTasks.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode JSON that omits any of these
 * keys.
 */
@Serializable
data class QcTasksResponse(
    val ok: Boolean = false,
    val id: String = "",
    val itemId: String = "",
    val parentJobId: String = "",
    val jobId: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val garmentIdentifier: String = "",
    val qcTasks: List<QcTaskDto> = emptyList()
)
