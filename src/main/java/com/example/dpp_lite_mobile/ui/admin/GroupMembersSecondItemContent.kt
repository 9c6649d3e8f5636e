/*
 * Draws one checkbox row per account in the ungrouped list. Whether a row is checked comes from
 * the ungroupedSel id set, and an UngroupedSelectionToggle writes changes back to that set.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.AccountDto

internal class GroupMembersSecondItemContent(
    private val items: List<Any?>,
    private val state: GroupsUiState,
    private val ungroupedSel: MutableState<Set<String>>,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the item at this index is not an AccountDto.
        val acc = items[index] as AccountDto
        val sel = acc.id in ungroupedSel.value
        // Remembered per (selection state, account) so each row keeps a stable callback.
        val onSel = remember(ungroupedSel, acc) { UngroupedSelectionToggle(acc, ungroupedSel) }
        // All rows are disabled while state.moveInFlight is true.
        AccountCheckRow(
            acc = acc,
            selected = sel,
            enabled = !state.moveInFlight,
            onSelectedChange = onSel,
        )
    }
}
