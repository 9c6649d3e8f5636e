package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

// Content of one inventory list entry; the tab label is hidden on the equipments tab.
@Composable
internal fun LazyItemScope.LbInventoryRowItem(
    items: List<LbInventoryRow>,
    vm: LbInventoryViewModel,
    state: State<LbInventoryUiState>,
    dialog: MutableState<LbInvDialog?>,
    index: Int
) {
    // index must lie within items; an out-of-range value throws.
    val row = items[index]
    val showTab = state.value.tab != LbInventoryTab.Equipments
    // Callbacks are remembered per row (plus vm for the history), reused across recompositions until
    // those keys change.
    InventoryRowCard(
        row = row,
        showTab = showTab,
        onStockIn = remember(row) { StockInRowAction(row, dialog) },
        onEdit = remember(row) { EditRowAction(row, dialog) },
        onHistory = remember(vm, row) { HistoryRowAction(vm, row, dialog) },
        onDelete = remember(row) { DeleteRowAction(row, dialog) }
    )
}
