/*
 * Fixed colours shared by the QC and line-board card screens: page background, card fill and
 * border, text shades, notice box, and pass and fail accents.
 */
package com.example.dpp_lite_mobile.ui.common

import androidx.compose.ui.graphics.Color

/** The colours of the card-style QC and line-board screens. */
val qcPageBackground = Color(0xFFF3F5F8)
val qcCardFill = Color(0xFFFFFFFF)
val qcCardBorder = Color(0xFFD7DCE3)
val qcStrongText = Color(0xFF1B1F24)
val qcMutedText = Color(0xFF5F6B7A)
val qcNoticeFill = Color(0xFFFFF4DC)
val qcNoticeBorder = Color(0xFFF0C36A)
val qcNoticeText = Color(0xFF7A4F00)
val qcPassBorder = Color(0xFF2E7D32)
val qcPassOutline = Color(0xFF43A047)
val qcFailText = Color(0xFFC62828)
