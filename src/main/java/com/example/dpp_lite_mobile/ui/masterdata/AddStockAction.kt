package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.SewingThreadDto

/** `() -> Unit` that passes one row's item to [onAddStock]. */
internal class AddStockAction(
    private val onAddStock: (SewingThreadDto) -> Unit,
    private val item: SewingThreadDto,
) : () -> Unit {
    /**
     * The item is fixed at construction, so stock is added to this row's item.
     */
    override fun invoke() { onAddStock(item) }
}
