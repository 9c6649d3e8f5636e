package com.example.dpp_lite_mobile.ui.admin

import com.example.dpp_lite_mobile.network.AccountDto
import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.network.UserGroupDto

/**
 * Immutable screen state. Load, form and action failures each have their own error field, so one
 * never overwrites another; null means no error of that kind.
 */
data class AccountsUiState(
    val isLoading: Boolean = false,
    val accounts: List<AccountDto> = emptyList(),
    val groups: List<UserGroupDto> = emptyList(),
    val shops: List<FgbShopDto> = emptyList(),
    // Whether the shop list has been fetched.
    val shopsLoaded: Boolean = false,
    // Operation mode the displayed data was fetched under.
    val operationMode: String? = null,
    val loadError: AccountsErrorKind? = null,
    val formMode: FormMode? = null,
    val isSubmitting: Boolean = false,
    // Failure for the Create/Edit form.
    val submitError: AccountsErrorKind? = null,
    val deleteTarget: AccountDto? = null,
    // Account selected for a password reset.
    val resetTarget: AccountDto? = null,
    val actionInFlight: Boolean = false,
    val actionError: AccountsErrorKind? = null,
    val activeTaskCount: Int = 0,
)
