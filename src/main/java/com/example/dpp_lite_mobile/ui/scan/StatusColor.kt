/*
 * Pairs container and content colors with a label string resource.
 */
package com.example.dpp_lite_mobile.ui.scan

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

private data class StatusColor(
    val container: Color,
    val content: Color,
    @StringRes val labelRes: Int,
)
