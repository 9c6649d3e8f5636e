package com.example.dpp_lite_mobile.ui.myitems

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/**
 * Per-item status badge palette: container color, content color and label.
 */
internal data class StatusColor(
    val container: Color,
    val content: Color,
    @StringRes val labelRes: Int
)
