package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.ui.graphics.Color

/** バッジの背景/枠/文字色とラベルリソース。 */
internal data class BadgeColors(
    val bg: Color,
    val border: Color,
    val fg: Color,
    val labelRes: Int,
)
