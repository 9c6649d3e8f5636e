package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.SewingThreadDto

/** `() -> Unit` that passes one row's item to [onStockInHistory]. */
internal class StockInHistoryAction(
    private val onStockInHistory: (SewingThreadDto) -> Unit,
    private val item: SewingThreadDto,
) : () -> Unit {
    /**
     * The item is fixed at construction, so history opens for this row's item.
     */
    override fun invoke() { onStockInHistory(item) }
}
