/*
 * Holds one stock-out row's display values; everything except the isRestore flag is preformatted
 * text.
 */
package com.example.dpp_lite_mobile.ui.masterdata

data class StockOutRowUi(
    val id: String,
    val occurredAt: String,
    val isRestore: Boolean,
    val jobLabel: String,
    val amountText: String,
)
