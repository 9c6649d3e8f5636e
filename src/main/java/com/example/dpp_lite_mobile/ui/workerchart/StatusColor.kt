package com.example.dpp_lite_mobile.ui.workerchart

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/** ステータスに応じたバッジ配色と表示ラベル。
 *
 * container = バッジの背景色。
 * content   = バッジ文字の色。
 * labelRes  = 表示文言のリソース ID。 */
internal data class StatusColor(
    val container: Color,
    val content: Color,
    @StringRes val labelRes: Int,
)
