/*
 * Renders one band fabric row for a lazy list index. Each callback is bound to the item at that
 * index, so the row's buttons need no arguments, and the parent gets back the exact item that was
 * tapped.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.BandFabricComponentDto

class BandFabricItemContent(
    private val items: List<BandFabricComponentDto>,
    private val onEdit: (BandFabricComponentDto) -> Unit,
    private val onDelete: (BandFabricComponentDto) -> Unit,
    private val onAddStock: (BandFabricComponentDto) -> Unit,
    private val onStockHistory: (BandFabricComponentDto) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws when the index is out of range, so the item count given to the lazy
        // list must match items.size.
        val item = items[index]
        BandFabricRow(
            item = item,
            onEdit = { onEdit(item) },
            onDelete = { onDelete(item) },
            onAddStock = { onAddStock(item) },
            onStockHistory = { onStockHistory(item) }
        )
    }
}
