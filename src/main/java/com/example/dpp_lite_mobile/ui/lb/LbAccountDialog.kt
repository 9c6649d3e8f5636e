/*
 * Models which account dialog is shown, as a closed set of cases.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbAccountDto

internal sealed interface LbAccountDialog {
    /**
     * Only Create carries no account; Edit, ResetPassword and Delete each hold the account they
     * act on.
     */
    data object Create : LbAccountDialog
    data class Edit(val account: LbAccountDto) : LbAccountDialog
    data class ResetPassword(val account: LbAccountDto) : LbAccountDialog
    data class Delete(val account: LbAccountDto) : LbAccountDialog
}
