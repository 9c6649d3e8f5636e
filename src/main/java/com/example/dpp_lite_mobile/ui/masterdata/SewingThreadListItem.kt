package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.SewingThreadDto

/** Content of one row in the sewing thread list. */
internal class SewingThreadListItem(
    private val items: List<Any?>,
    private val onEdit: (SewingThreadDto) -> Unit,
    private val onDelete: (SewingThreadDto) -> Unit,
    private val onAddStock: (SewingThreadDto) -> Unit,
    private val onStockInHistory: (SewingThreadDto) -> Unit,
) {
    /**
     * Renders the row at index using the four callbacks given at construction.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the element at index is not a SewingThreadDto.
        val item = items[index] as SewingThreadDto
        // Per-row actions, remembered per callback and this row's item, so an
        // unchanged row keeps the same action instances.
        val onEditRow = remember(onEdit, item) { EditAction(onEdit, item) }
        val onDeleteRow = remember(onDelete, item) { DeleteAction(onDelete, item) }
        val onAddStockRow = remember(onAddStock, item) { AddStockAction(onAddStock, item) }
        val onStockInHistoryRow = remember(onStockInHistory, item) { StockInHistoryAction(onStockInHistory, item) }
        // The remembered action objects are passed here, not new lambdas, so each row gets the
        // same instances on every recomposition.
        SewingThreadRow(
            item = item,
            onEdit = onEditRow,
            onDelete = onDeleteRow,
            onAddStock = onAddStockRow,
            onStockInHistory = onStockInHistoryRow,
        )
    }
}
