/*
 * Serializable group holding a sortOrder and its snapshot lines; a missing lines field decodes as
 * an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkJobSnapshotGroup (
    val id: String,
    val sortOrder: Int,
    val lines: List<WorkJobSnapshotLine> = emptyList()
)
