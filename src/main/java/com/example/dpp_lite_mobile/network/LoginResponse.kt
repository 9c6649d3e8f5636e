/*
 * Holds a response decoded by kotlinx.serialization, carrying token, role and account flags plus
 * optional attendance, group and profile details.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Fields without defaults must be present when decoding; absent defaulted ones fall back to null
 * or false.
 */
@Serializable
data class LoginResponse(
    val ok: Boolean,
    val userCode: String,
    val userId: String? = null,
    val role: String,
    val passwordSet: Boolean,
    val token: String,
    val publicIp: String? = null,
    val attendance: AttendanceDto? = null,
    val group: UserGroupDto? = null,
    val qcAuthority: Boolean = false,
    val profileImageId: String? = null,
    val needsPrivacyAcceptance: Boolean = false,
    val countryCode: String? = null
)
