/*
 * Defines four named date-range presets whose ordinals follow their declaration order.
 */
package com.example.dpp_lite_mobile.ui.myhistory

enum class MyHistoryPreset {
    Today,
    ThisWeek,
    ThisMonth,
    Last30,
}
