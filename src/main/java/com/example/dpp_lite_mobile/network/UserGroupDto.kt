/*
 * Serializable user group record; a missing memberCount decodes as 0 and missing timestamps decode
 * as null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class UserGroupDto(
    val id: String,
    val name: String,
    val memberCount: Int = 0,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
