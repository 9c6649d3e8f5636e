/*
 * Serializable body whose only field is the completed boolean.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TaskToggleRequest(
    val completed: Boolean
)
