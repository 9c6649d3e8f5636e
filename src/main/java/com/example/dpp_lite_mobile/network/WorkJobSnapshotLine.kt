/*
 * Serializable snapshot line of string fields plus sortOrder; when workers is absent from input,
 * it decodes as an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkJobSnapshotLine (
    val id: String,
    val identifier: String,
    val taskType: String,
    val alias: String,
    val sortOrder: Int,
    val workers: List<String> = emptyList()
)
