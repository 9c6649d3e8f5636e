/*
 * One stock event row: id, time and amount as plain strings.
 */
package com.example.dpp_lite_mobile.ui.lb

data class LbStockEventRow(
    val id: String,
    val occurredAt: String,
    val amount: String,
)
