/*
 * Renders one LbAccountRow for an account and wires its edit, reset-password and delete actions to
 * a shared dialog state. Each action writes the matching LbAccountDialog variant for that account
 * into the state, so whoever reads the state can open the right dialog. The index overload looks
 * the account up in the list and then delegates to the account overload.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.LbAccountDto

internal class ItemsContent(private val items: List<LbAccountDto>, private val dialog: MutableState<LbAccountDialog?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must be within the items list, or the lookup throws.
        val account = items[i]
        invoke(scope, account)
    }

    @Composable
    operator fun invoke(scope: LazyItemScope, account: LbAccountDto) {
        // Callbacks are remembered per account so rows keep stable lambdas across recompositions.
        LbAccountRow(
            account = account,
            onEdit = remember(account) { { dialog.value = LbAccountDialog.Edit(account) } },
            onResetPassword = remember(account) { { dialog.value = LbAccountDialog.ResetPassword(account) } },
            onDelete = remember(account) { { dialog.value = LbAccountDialog.Delete(account) } },
        )
    }
}
