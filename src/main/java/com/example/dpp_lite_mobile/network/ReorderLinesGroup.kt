/*
 * Serializable pairing of one group id with an ordered list of line ids.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ReorderLinesGroup(
    val groupId: String,
    val lineIds: List<String>,
)
