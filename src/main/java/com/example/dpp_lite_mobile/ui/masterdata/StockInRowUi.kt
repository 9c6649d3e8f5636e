/*
 * Immutable display row for one stock-in entry, with its amount held as text.
 */
package com.example.dpp_lite_mobile.ui.masterdata

data class StockInRowUi(
    val id: String,
    val occurredAt: String,
    val amountText: String,
    val note: String?,
)
