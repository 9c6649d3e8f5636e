/*
 * Describes a badge by resolved label text plus fill, border and text colors.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.graphics.Color

private data class BadgeStyle(
    val label: String,
    val fill: Color,
    val borderColor: Color,
    val textColor: Color
)
