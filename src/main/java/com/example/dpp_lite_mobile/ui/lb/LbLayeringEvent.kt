package com.example.dpp_lite_mobile.ui.lb

/** One-time events raised by the layering screen. */
enum class LbLayeringEvent {
    /**
     * Held in the UI state's event field; null means nothing is pending.
     */
    Saved,
}
