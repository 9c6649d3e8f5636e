package com.example.dpp_lite_mobile.ui.lb

/**
 * Four fixed cases with no payload.
 */
enum class LbInventoryEvent { Created, Updated, StockAdded, Deleted }
