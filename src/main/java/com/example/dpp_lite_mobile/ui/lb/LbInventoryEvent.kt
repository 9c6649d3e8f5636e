package com.example.dpp_lite_mobile.ui.lb

/**
 * Internal to the module; four fixed cases with no payload.
 */
internal enum class LbInventoryEvent { Created, Updated, StockAdded, Deleted }
