/*
 * Bundles how an activity event is drawn: an icon, its container and content colors, and a string
 * resource for its verb.
 */
package com.example.dpp_lite_mobile.ui.activity

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class EventVisual(
    val icon: ImageVector,
    val containerColor: Color,
    val contentColor: Color,
    @param:StringRes val verbRes: Int
)
