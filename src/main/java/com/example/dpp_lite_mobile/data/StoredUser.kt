/*
 * A signed-in user's record as the session store persists it; passwordSet defaults to true, other
 * optional fields to null or false.
 */
package com.example.dpp_lite_mobile.data

data class StoredUser(
    val userCode: String,
    val userId: String,
    val phoneNumber: String,
    val role: String,
    val groupName: String? = null,
    val canQc: Boolean = false,
    val profileImageId: String? = null,
    val passwordSet: Boolean = true,
    val countryCode: String? = null
)
