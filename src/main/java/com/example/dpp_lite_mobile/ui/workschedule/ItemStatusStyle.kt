package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.ui.graphics.Color

/** 子工單狀態的背景色、文字色與標籤字串資源 */
internal data class ItemStatusStyle(val bg: Color, val fg: Color, val labelRes: Int)
