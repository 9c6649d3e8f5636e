/*
 * Holds one task template decoded with kotlinx.serialization; any JSON key that is absent falls
 * back to that field's default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbTaskTemplateDto(
    val id: String = "",
    val name: String = "",
    val taskCount: Int = 0,
    val totalUnitPrice: Long = 0L,
    val createdAt: String = "",
    val updatedAt: String = "",
)
