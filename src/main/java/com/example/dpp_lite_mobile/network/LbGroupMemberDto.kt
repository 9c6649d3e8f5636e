/*
 * Models one group member as a kotlinx.serialization data class for network payloads.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults let absent fields decode as empty strings, zero or null.
 */
@Serializable
data class LbGroupMemberDto(
    val id: String = "",
    val employeeNumber: Int = 0,
    val name: String = "",
    val position: String = "",
    val phoneNumber: String = "",
    val lbGroupRole: String? = null,
    val lbLineId: String? = null,
    val profileImageId: String? = null,
)
