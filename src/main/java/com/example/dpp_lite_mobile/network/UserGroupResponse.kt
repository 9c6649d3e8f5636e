/*
 * Decodable response envelope carrying an ok flag and a single UserGroupDto.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class UserGroupResponse(
    val ok: Boolean,
    val group: UserGroupDto
)
