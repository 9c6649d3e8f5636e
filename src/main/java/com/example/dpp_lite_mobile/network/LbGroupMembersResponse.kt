/*
 * Decodes a group's member list; any absent JSON field falls back to false, an empty string or an
 * empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbGroupMembersResponse(
    val ok: Boolean = false,
    val groupId: String = "",
    val members: List<LbGroupMemberDto> = emptyList()
)
