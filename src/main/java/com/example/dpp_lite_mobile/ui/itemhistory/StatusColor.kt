/*
 * Pairs container and content colors with a status label's string resource.
 */
package com.example.dpp_lite_mobile.ui.itemhistory

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

internal data class StatusColor(val container: Color, val content: Color, @StringRes val labelRes: Int)
