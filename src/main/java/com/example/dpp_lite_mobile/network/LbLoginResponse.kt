/*
 * Holds the fields of a login reply, which kotlinx.serialization decodes into one flat data class
 * with nested group and attendance objects.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a reply that lacks a key still decodes. An absent passwordSet
 * becomes true, while an absent ok becomes false.
 */
@Serializable
data class LbLoginResponse(
    val ok: Boolean = false,
    val mode: String = "",
    val userId: String = "",
    val employeeNumber: Int = 0,
    val name: String = "",
    val phoneNumber: String = "",
    val position: String? = null,
    val role: String? = null,
    val group: LbGroupDto? = null,
    val lineId: String? = null,
    val slotId: String? = null,
    val personalRate: Long = 0,
    val baseSalary: Long = 0,
    val profileImageId: String? = null,
    val passwordSet: Boolean = true,
    val needsPrivacyAcceptance: Boolean = false,
    val countryCode: String? = null,
    val token: String = "",
    val publicIp: String? = null,
    val mobilePermissions: List<String>? = null,
    val isClockedIn: Boolean = false,
    val attendance: LbAuthAttendanceDto? = null
)
