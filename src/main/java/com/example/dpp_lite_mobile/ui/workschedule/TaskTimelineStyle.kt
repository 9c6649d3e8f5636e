package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.ui.graphics.Color

/** 時間軸上任務狀態的顏色與標籤字串資源 */
private data class TaskTimelineStyle(val color: Color, val labelRes: Int)
