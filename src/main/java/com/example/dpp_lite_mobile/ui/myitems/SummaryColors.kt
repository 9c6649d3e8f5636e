package com.example.dpp_lite_mobile.ui.myitems

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/**
 * Summary metric colors: container color, content color and label.
 */
internal data class SummaryColors(
    val container: Color,
    val content: Color,
    @StringRes val labelRes: Int
)
