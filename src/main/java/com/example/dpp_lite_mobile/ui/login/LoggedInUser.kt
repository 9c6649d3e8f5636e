package com.example.dpp_lite_mobile.ui.login

/** 登录成功后的用户视图。 */
data class LoggedInUser(
    val userCode: String,
    val userId: String,
    val phoneNumber: String,
    val role: String,
    val groupName: String? = null,
    val canQc: Boolean = false,
    val profileImageId: String? = null,
    val passwordSet: Boolean = true,
    val needsPrivacyAcceptance: Boolean = false,
    val countryCode: String? = null,
)
