package com.example.dpp_lite_mobile.ui.qctask

import androidx.compose.ui.graphics.Color

/**
 * Container colour, content colour and label string resource for a status badge.
 */
private data class TriColor(val container: Color, val content: Color, val labelRes: Int)
