package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

// Content of one inventory list entry; the tab label is hidden on the equipments tab.
@Composable
fun LazyItemScope.LbInventoryRowItem(
    items: List<LbInventoryRow>,
    vm: LbInventoryViewModel,
    state: State<LbInventoryUiState>,
    dialog: MutableState<LbInventoryDialog?>,
    index: Int
) {
    // index must lie within items; an out-of-range value throws.
    val row = items[index]
    val showTab = state.value.tab != LbInventoryTab.Equipments
    // Callbacks are remembered per row (plus vm for printing), reused across recompositions until
    // those keys change.
    InventoryRowCard(
        row = row,
        showTab = showTab,
        onView = remember(row) { onView(row, dialog) },
        onEdit = remember(row) { onEdit(row, dialog) },
        onPrint = remember(vm, row) { onPrint(vm, row, dialog) },
        onDelete = remember(row) { onDelete(row, dialog) }
    )
}
