/*
 * Serializable error payload carrying a list of conflicting string ids; every field has a default,
 * so absent keys decode as false, empty text or an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AssignTasksConflictBody(
    val ok: Boolean = false,
    val error: String = "",
    val message: String = "",
    val conflictIds: List<String> = emptyList(),
)
