/*
 * Serializable wrapper holding a list of snapshot groups.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Missing groups field decodes as an empty list.
 */
@Serializable
data class WorkJobBatchSnapshot(
    val groups: List<WorkJobSnapshotGroup> = emptyList(),
)
