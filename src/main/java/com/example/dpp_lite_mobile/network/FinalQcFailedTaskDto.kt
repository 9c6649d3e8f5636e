/*
 * Serializable task record; any field missing from the input decodes to its default: an empty
 * string, zero or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FinalQcFailedTaskDto(
    val id: String = "",
    val workName: String = "",
    val sortOrder: Int = 0,
    val assignedToName: String? = null,
    val qcFailedAt: String? = null
)
