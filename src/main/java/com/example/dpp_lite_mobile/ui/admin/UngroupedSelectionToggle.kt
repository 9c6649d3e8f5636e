/*
 * Checkbox callback that adds or removes one account id in the ungroupedSel id set.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.AccountDto

/** Per-account selection toggle for the ungrouped pane. */
internal class UngroupedSelectionToggle(
    private val acc: AccountDto,
    private val ungroupedSel: MutableState<Set<String>>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Assigns a new set, so {a} unchecked for a becomes {}; removing an absent id changes
        // nothing.
        ungroupedSel.value =
            if (checked) ungroupedSel.value + acc.id else ungroupedSel.value - acc.id
    }
}
