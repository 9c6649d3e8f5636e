/*
 * Pairs an attendance session with its user; either may be missing and then defaults to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdminAttendanceRowDto(
    val session: LbAdminAttendanceSessionDto? = null,
    val user: LbAdminAttendanceUserDto? = null,
)
