/*
 * Serializable user record with defaults, so absent fields decode as empty text, zero or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdminAttendanceUserDto(
    val id: String = "",
    val name: String = "",
    val employeeNumber: Int = 0,
    val groupName: String? = null
)
