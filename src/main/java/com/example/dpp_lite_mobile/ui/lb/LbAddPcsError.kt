package com.example.dpp_lite_mobile.ui.lb

/**
 * Failure reported by the Add-PCS flow; the screen maps each value to its own message.
 */
enum class LbAddPcsError {
    BundleNotFound,

    InvalidAmount,

    Validation,

    Network,

    Unknown,
}
