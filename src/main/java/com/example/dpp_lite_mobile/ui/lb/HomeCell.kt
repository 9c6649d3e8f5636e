/*
 * Describes one clickable cell: an icon, a resource title, optional description text and tint, and
 * a click handler.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class HomeCell(
    val key: String,
    val icon: ImageVector,
    @StringRes val titleRes: Int,
    val descText: String? = null,
    val iconTint: Color? = null,
    val onClick: () -> Unit
)
