package com.example.dpp_lite_mobile.ui.workerchart

/** Quick period presets. */
enum class WorkerChartPreset { Today, ThisWeek, ThisMonth, Last30 }
