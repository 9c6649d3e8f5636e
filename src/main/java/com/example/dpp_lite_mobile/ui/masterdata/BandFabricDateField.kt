/*
 * Shows a labelled, tappable date box that opens the platform DatePickerDialog on the stored
 * string and reports the picked date through a callback. It also has a helper that joins formatted
 * meter and yard lengths into one line. The field keeps no state of its own: the caller owns the
 * string and must feed each onChange result back into value for the display to change.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import android.app.DatePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate

// 日付表示欄。enabled のときタップで DatePickerDialog を開き、選択日を ISO 形式 (yyyy-MM-dd) で返す。
// 値が解析できない場合は今日の日付でダイアログを開く。
@Composable
internal fun BandFabricDateField(label: String, value: String, enabled: Boolean, onChange: (String) -> Unit) {
    // Read during composition because the click lambda runs later, outside composition, where
    // LocalContext.current cannot be read.
    val ctx = LocalContext.current
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(4.dp))
        // When enabled is false taps are ignored, so the box is read-only.
        Surface(modifier = Modifier.fillMaxWidth().clickable(enabled = enabled) {
            val date = runCatching { LocalDate.parse(value) }.getOrElse { LocalDate.now() }
            // DatePickerDialog months are zero-based while LocalDate months are one-based, so
            // March goes in as 2 and a picked m of 2 comes back as month 3.
            DatePickerDialog(ctx, { _, y, m, d -> onChange(LocalDate.of(y, m + 1, d).toString()) }, date.year, date.monthValue - 1, date.dayOfMonth).show()
        }, shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
            // The raw string is shown unformatted, even when it could not be parsed as a date.
            Text(value, modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
        }
    }
}

// m と yd の併記文字列を生成する。
fun bandFabricLengthText(meters: Double, yards: Double): String =
    "${LengthConvert.formatLength(meters)} m \u00b7 ${LengthConvert.formatLength(yards)} yd"
