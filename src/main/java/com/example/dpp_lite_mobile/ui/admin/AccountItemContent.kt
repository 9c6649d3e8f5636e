package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.AccountDto

/**
 * Item content for the accounts list: renders one [AccountRow] per
 * account, wiring the edit / delete / reset-password callbacks to the
 * row's account.
 */
class AccountItemContent(
    private val items: List<AccountDto>,
    private val currentUserCode: String?,
    private val onEdit: (AccountDto) -> Unit,
    private val onDelete: (AccountDto) -> Unit,
    private val onResetPassword: (AccountDto) -> Unit,
    private val state: AccountsUiState,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val account = items[index]
        // When currentUserCode is null, an account whose userCode is also null counts as current.
        val isCurrent = account.userCode == currentUserCode
        // Name of the account's group, if it has one and it is known.
        val groupName = account.groupId
            ?.let { id -> state.groups.firstOrNull { it.id == id }?.name }
        // Each lambda captures this row's account, so callbacks receive the account shown here;
        // with duplicate group ids, the first match names the group.
        AccountRow(
            account,
            isCurrent,
            groupName,
            { onEdit(account) },
            { onDelete(account) },
            { onResetPassword(account) },
        )
    }
}
