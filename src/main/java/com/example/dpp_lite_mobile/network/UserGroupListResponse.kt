/*
 * Serializable reply with an ok flag and groups, which decode as an empty list when missing.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class UserGroupListResponse(
    val ok: Boolean,
    val groups: List<UserGroupDto> = emptyList()
)
