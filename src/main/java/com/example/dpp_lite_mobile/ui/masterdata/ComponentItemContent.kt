/*
 * Renders the component at a given list position as a ComponentRow. Each of the four per-item
 * handlers becomes a no-argument action bound to that component, so the row never needs to know
 * which item it shows.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.ComponentDto

// Row callbacks are remembered per callback and item so recomposition keeps the same instances.
@Composable
internal fun LazyItemScope.ComponentItemContent(index: Int, items: List<ComponentDto>, onEdit: (ComponentDto) -> Unit, onDelete: (ComponentDto) -> Unit, onAddStock: (ComponentDto) -> Unit, onStockInHistory: (ComponentDto) -> Unit) {
    // The index must lie within items; the list access throws otherwise.
    val item = items[index]
    ComponentRow(
        item,
        remember(onEdit, item) { { onEdit(item) } },
        remember(onDelete, item) { { onDelete(item) } },
        remember(onAddStock, item) { { onAddStock(item) } },
        remember(onStockInHistory, item) { { onStockInHistory(item) } }
    )
}
