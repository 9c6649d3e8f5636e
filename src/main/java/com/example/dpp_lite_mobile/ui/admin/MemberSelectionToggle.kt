/*
 * Checkbox callback that adds or removes one account id in the memberSel id set.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.AccountDto

/** Per-member selection toggle for the group members pane. */
internal class MemberSelectionToggle(
    private val acc: AccountDto,
    private val memberSel: MutableState<Set<String>>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Assigns a new set, so {a} checked for b becomes {a, b}; re-adding an id changes nothing.
        memberSel.value =
            if (checked) memberSel.value + acc.id else memberSel.value - acc.id
    }
}
