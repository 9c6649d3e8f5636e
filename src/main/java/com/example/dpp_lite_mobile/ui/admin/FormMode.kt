package com.example.dpp_lite_mobile.ui.admin

import com.example.dpp_lite_mobile.network.AccountDto

/**
 * Form posture for the account form: `Create` for a new account,
 * `Edit` for an existing one.
 */
sealed interface FormMode {
    data object Create : FormMode
    /**
     * Data-class equality compares the held account, so Edit modes for equal accounts are equal.
     */
    data class Edit(val account: AccountDto) : FormMode
}
