package com.example.dpp_lite_mobile.ui.login

import com.example.dpp_lite_mobile.network.LoginResponse

/**
 * A null userId becomes an empty name; phoneNumber is passed in by the caller, not read from the
 * response.
 */
private fun LoginResponse.toLoggedInUser(phoneNumber: String) = LoggedInUser(
    userCode = userCode,
    name = userId ?: "",
    phoneNumber = phoneNumber,
    role = role,
    groupName = group?.name,
    qcAuthority = qcAuthority,
    profileImageId = profileImageId,
    passwordSet = passwordSet,
    needsPrivacyAcceptance = needsPrivacyAcceptance,
    countryCode = countryCode
)
