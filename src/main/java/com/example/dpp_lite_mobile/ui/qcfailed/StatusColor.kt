package com.example.dpp_lite_mobile.ui.qcfailed

import androidx.compose.ui.graphics.Color

/**
 * Цвет плашки статуса задачи: фон + текст + строковый ресурс подписи.
 */
private data class StatusColor(val bg: Color, val fg: Color, val labelRes: Int)
