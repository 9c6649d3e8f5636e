/*
 * Serializable task record: every field has a default, so input lacking any key still decodes to
 * empty, zero or null values.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbBundleTaskDto(
    val id: String = "",
    val sortOrder: Int = 0,
    val name: String = "",
    val unitPrice: Long = 0,
    val status: String = "",
    val assignedLbUserId: String? = null,
    val assignedLbUserName: String? = null,
)
