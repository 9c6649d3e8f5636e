/*
 * Response body decoded by kotlinx.serialization: an ok flag plus an account list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AccountListResponse(
    val ok: Boolean,
    val accounts: List<AccountDto>
)
