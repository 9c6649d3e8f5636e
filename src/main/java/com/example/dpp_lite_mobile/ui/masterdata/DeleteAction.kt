package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.SewingThreadDto

/** `() -> Unit` that passes one row's item to [onDelete]. */
internal class DeleteAction(
    private val onDelete: (SewingThreadDto) -> Unit,
    private val item: SewingThreadDto,
) : () -> Unit {
    /**
     * The item is fixed at construction, so deletes target only this row.
     */
    override fun invoke() { onDelete(item) }
}
