package com.example.dpp_lite_mobile.ui.lb

/**
 * Defines six fixed event values, whose ordinals follow their declared order.
 */
enum class LbIroningEvent {
    Assigned, RaceLost, Completed, Canceled, Resumed, AutoPaused
}
