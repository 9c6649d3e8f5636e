package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.SewingThreadDto

/** `() -> Unit` that passes one row's item to [onEdit]. */
internal class EditAction(
    private val onEdit: (SewingThreadDto) -> Unit,
    private val item: SewingThreadDto,
) : () -> Unit {
    /**
     * The item is fixed at construction, so every call gets that row's item.
     */
    override fun invoke() { onEdit(item) }
}
