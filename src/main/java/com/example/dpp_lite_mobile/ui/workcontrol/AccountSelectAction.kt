/*
 * Binds one account to a selection callback as a no-argument function that passes that account on
 * when invoked.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import com.example.dpp_lite_mobile.network.AccountDto

private class AccountSelectAction(
    private val onSelect: (AccountDto) -> Unit,
    private val acc: AccountDto
) : () -> Unit {
    override fun invoke() = onSelect(acc)
}
