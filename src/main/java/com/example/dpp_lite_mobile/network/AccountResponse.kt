/*
 * Response body decoded by kotlinx.serialization: an ok flag plus one account.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AccountResponse(
    val ok: Boolean,
    val account: AccountDto
)
