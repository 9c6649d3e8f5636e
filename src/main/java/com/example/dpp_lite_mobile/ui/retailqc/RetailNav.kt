package com.example.dpp_lite_mobile.ui.retailqc

/**
 * Navigation states for the Retail QC screen.
 */
enum class RetailNav {
    /**
     * Only two states, so any exhaustive when must handle both.
     */
    NoShopAssigned,

    Forbidden,
}
