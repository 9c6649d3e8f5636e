/*
 * Draws a full-width indigo card with a title line and a dimmer subtitle line, and hands taps to
 * the caller's onClick. The caller's modifier is kept and extended to fill the width.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Written as ARGB, so the leading 0xFF makes the colour fully opaque.
 */
private val AdjustIndigo = Color(0xFF5C6BC0)

@Composable
fun AttendanceAdjustCard(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Passing onClick makes the whole Surface tappable, and contentColor sets white as the default
    // for its children.
    Surface(
        modifier = modifier.fillMaxWidth(),
        onClick = onClick,
        color     = AdjustIndigo,   // indigo
        contentColor = Color.White,
        shape = RoundedCornerShape(12.dp),
    ) {
        // Padding sits inside the Surface, so the tappable area covers the padding as well.
        Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.CenterStart) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column {
                    Text(
                        text  = "補登寵託出勤",
                        style = MaterialTheme.typography.titleMedium,
                        color = Color.White,
                    )
                    Spacer(Modifier.height(4.dp))
                    // The 0.82 alpha makes the subtitle a little fainter than the title.
                    Text(
                        text  = "為線上寵託單次發起補登出勤申請",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.White.copy(alpha = 0.82f),
                    )
                }
            }
        }
    }
}
