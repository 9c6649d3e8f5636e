/*
 * Brand colour constants; Theme.kt maps them into the app's light colour scheme roles.
 */
package com.example.dpp_lite_mobile.ui.theme

import androidx.compose.ui.graphics.Color

val BrandBlue = Color(0xFF1E5AA8)
val BrandBlueLight = Color(0xFFDCE7F5)
val BrandBlueDark = Color(0xFF0F3C73)
val Teal = Color(0xFF00796B)
val TealLight = Color(0xFFCCEBE7)
val ErrorRed = Color(0xFFC62828)
val ErrorRedLight = Color(0xFFFDE3E3)
