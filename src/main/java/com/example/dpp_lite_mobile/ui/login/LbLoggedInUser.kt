/*
 * Holds a logged-in worker's identity, contact details, assignment, pay figures and account flags,
 * with permissions unrestricted unless given.
 */
package com.example.dpp_lite_mobile.ui.login

import com.example.dpp_lite_mobile.data.LbMobilePermissions

/**
 * As a data class, equality compares every field including permissions, and copy can update flags
 * such as passwordSet while keeping the rest.
 */
data class LbLoggedInUser(
    val userId: String,
    val employeeNumber: Int,
    val name: String,
    val phoneNumber: String,
    val position: String?,
    val role: String?,
    val groupName: String?,
    val lineId: String?,
    val slotId: String?,
    val personalRate: Long,
    val baseSalary: Long,
    val profileImageId: String?,
    val passwordSet: Boolean,
    val needsPrivacyAcceptance: Boolean,
    val countryCode: String?,
    /** 未指定时默认不受限。 */
    val permissions: LbMobilePermissions =
        LbMobilePermissions.UNRESTRICTED,
)
