/*
 * Pairs a label resource id with a pixel size for one font level.
 */
package com.example.dpp_lite_mobile.ui.settings

internal data class FontLevel(
    val labelRes: Int,
    val px: Int
)
