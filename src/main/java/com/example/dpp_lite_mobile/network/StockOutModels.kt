/*
 * Two string constants naming the stock-out event kinds, consume and restore.
 */
package com.example.dpp_lite_mobile.network

// ========== 在庫出庫（払い出し＆取り消し） ==========

const val STOCK_OUT_EVENT_CONSUME = "consume"
const val STOCK_OUT_EVENT_RESTORE = "restore"
