/*
 * Renders the textile at an index as a TextileRow. Each row callback is bound to that item, so the
 * row gets argument-free actions.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import com.example.dpp_lite_mobile.network.TextileDto

@androidx.compose.runtime.Composable
internal fun LazyItemScope.TextileListItem(
    index: Int,
    items: List<TextileDto>,
    onEdit: (TextileDto) -> Unit,
    onDelete: (TextileDto) -> Unit,
    onAddStock: (TextileDto) -> Unit,
    onStockInHistory: (TextileDto) -> Unit,
) {
    // Every lambda below captures this one item. An out-of-range index throws.
    val item = items[index]
    TextileRow(
        item,
        onEdit = { onEdit(item) },
        onDelete = { onDelete(item) },
        onAddStock = { onAddStock(item) },
        onStockInHistory = { onStockInHistory(item) },
    )
}
