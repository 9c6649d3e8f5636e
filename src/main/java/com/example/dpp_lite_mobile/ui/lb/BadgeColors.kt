/*
 * Pairs a badge's string-resource label with its fill, border and text colors.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

private data class BadgeColors(
    @StringRes val labelRes: Int,
    val fill: Color,
    val border: Color,
    val text: Color
)
