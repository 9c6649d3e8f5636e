/*
 * Shows a product's stock-in and stock-out history in a bottom sheet and lets the user pick a date
 * and time for a stock entry. Timestamps move through the code as ISO-8601 instant strings. The
 * formatting helpers parse them in the device's default zone for display, and the picker turns a
 * local date and time, chosen in two dialogs one after the other, back into a UTC instant string.
 * StockInDateTimeField and the sheet's edit buttons both open that picker and report the result
 * only through callbacks, so the caller owns the state and must pass the updated values back in.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * This top-level val is read once when the file's class is first loaded, so a later change to the
 * device's time zone is not picked up while the process lives.
 */
private val STOCK_ZONE: ZoneId = ZoneId.systemDefault()
/**
 * Uses a 24-hour clock with minute precision and drops the seconds. For example, an instant at
 * 01:30Z is shown as 10:30 on the same day in a UTC+9 zone.
 */
private val DT_DISPLAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/**
 * Returns a dash for null or blank input and the formatted local time for a valid instant. Any
 * string that Instant.parse rejects, such as one with no zone designator, is returned unchanged.
 */
fun formatStockInDateTime(iso: String?): String {
    if (iso.isNullOrBlank()) return "—"
    return try {
        Instant.parse(iso).atZone(STOCK_ZONE).format(DT_DISPLAY)
    } catch (e: DateTimeParseException) {
        iso
    }
}

/**
 * Gives the local calendar date as yyyy-MM-dd, or null for null, blank or unparseable input.
 * Because the zone is applied first, 23:30Z in a UTC+9 zone yields the following day.
 */
fun isoToLocalDate(iso: String?): String? {
    if (iso.isNullOrBlank()) return null
    return try {
        Instant.parse(iso).atZone(STOCK_ZONE).toLocalDate().toString()
    } catch (e: DateTimeParseException) {
        null
    }
}

/**
 * 日付→時刻の順に picker を表示し、確定した ISO-8601 を返す（Android UI 層）。
 */
fun launchStockDateTimePicker(
    context: Context,
    initialIso: String?,
    onPicked: (String) -> Unit
) {
    // The dialogs are seeded from the given instant, or from the current time when the input is
    // null, blank or unparseable.
    val initialZdt = initialIso?.takeIf { it.isNotBlank() }?.let {
        try {
            Instant.parse(it).atZone(STOCK_ZONE)
        } catch (e: DateTimeParseException) {
            null
        }
    } ?: ZonedDateTime.now(STOCK_ZONE)

    // DatePickerDialog uses zero-based months, hence the -1 below and the +1 in the callback. The
    // time dialog opens only after a date is confirmed, so cancelling either dialog means onPicked
    // is never called. The time dialog starts at the initial hour and minute, not at anything tied
    // to the date just chosen.
    val datePicker = DatePickerDialog(
        context,
        { _, year, month, dayOfMonth ->
            TimePickerDialog(
                context,
                { _, hour, minute ->
                    val zdt = LocalDate.of(year, month + 1, dayOfMonth)
                        .atTime(LocalTime.of(hour, minute))
                        .atZone(STOCK_ZONE)
                    // Instant.toString prints UTC with a trailing Z and always includes seconds,
                    // so picking 10:30 in a UTC+9 zone yields T01:30:00Z. This string parses back
                    // through Instant.parse in the helpers above.
                    onPicked(zdt.toInstant().toString())
                },
                initialZdt.hour,
                initialZdt.minute,
                true
            ).show()
        },
        initialZdt.year,
        initialZdt.monthValue - 1,
        initialZdt.dayOfMonth
    )
    // This limits the calendar to the current day or earlier, measured at launch time. Only the
    // date dialog receives this bound.
    datePicker.datePicker.maxDate = System.currentTimeMillis()
    datePicker.show()
}

/**
 * A null value means no explicit time: the hint is shown in the muted color. A picked instant is
 * reported through onChange, and the reset button, shown only while a value is set, reports null.
 * When enabled is false, both the tap and the reset are blocked.
 */
@Composable
fun StockInDateTimeField(
    label: String,
    value: String?,
    defaultHint: String,
    enabled: Boolean,
    onChange: (String?) -> Unit
) {
    val context = LocalContext.current
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clickable(enabled = enabled) {
                        // The picker is seeded from the current value, or from now when the value
                        // is null.
                        launchStockDateTimePicker(context, value) { onChange(it) }
                    },
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                Text(
                    text = value?.let { formatStockInDateTime(it) } ?: defaultHint,
                    modifier = Modifier.padding(14.dp),
                    color = if (value != null) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            if (value != null) {
                TextButton(onClick = { onChange(null) }, enabled = enabled) {
                    Text(stringResource(R.string.stock_in_reset_now))
                }
            }
        }
    }
}

/**
 * The sheet only displays rows and forwards edits. A picked time goes to onEditOccurredAt with the
 * row id, and the caller is expected to set editingId while it saves and to supply refreshed rows
 * afterward.
 */
@Composable
fun StockInHistorySheet(
    title: String,
    rows: List<StockInRowUi>,
    isLoading: Boolean,
    hasError: Boolean,
    editingId: String?,
    onEditOccurredAt: (id: String, iso: String) -> Unit,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    stockOutRows: List<StockOutRowUi> = emptyList(),
    canEdit: Boolean = true
) {
    val context = LocalContext.current
    // skipPartiallyExpanded makes the sheet open fully instead of stopping at a half-height state.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        // Content is capped at 520dp and scrolls beyond that, so long histories stay inside the
        // sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 520.dp)
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(12.dp))
            // The loading and error states replace the list only when there are no rows, so
            // existing rows stay visible during a reload or after a failed refresh. Loading is
            // checked first, so if both flags are true the spinner is shown.
            when {
                isLoading && rows.isEmpty() -> {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                hasError && rows.isEmpty() -> {
                    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stringResource(R.string.stock_in_load_error), color = MaterialTheme.colorScheme.error)
                        Spacer(modifier = Modifier.height(8.dp))
                        TextButton(onClick = onRetry) { Text(stringResource(R.string.stock_in_retry)) }
                    }
                }
                rows.isEmpty() -> {
                    Text(
                        text = stringResource(R.string.stock_in_empty),
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                else -> {
                    // A divider is drawn before every row except the first, so dividers appear
                    // only between rows.
                    rows.forEachIndexed { index, ui ->
                        if (index > 0) {
                            HorizontalDivider()
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = formatStockInDateTime(ui.occurredAt),
                                    fontWeight = FontWeight.Medium,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                // The note line appears only when the note is non-null and not
                                // blank.
                                ui.note?.takeIf { it.isNotBlank() }?.let { note ->
                                    Text(
                                        text = note,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                            Column(horizontalAlignment = Alignment.End) {
                                Text(
                                    text = ui.amountText,
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                // When canEdit is false, a row shows neither the spinner nor the
                                // edit button. The row whose id equals editingId shows a small
                                // spinner instead of the button, so it cannot be edited again
                                // until the caller clears editingId; other rows remain editable.
                                if (canEdit) {
                                    if (ui.id == editingId) {
                                        CircularProgressIndicator(
                                            modifier = Modifier
                                                .size(16.dp)
                                                .padding(top = 4.dp),
                                            strokeWidth = 2.dp
                                        )
                                    } else {
                                        // The picker starts from the row's current time, and the
                                        // result is forwarded with the row's id.
                                        TextButton(
                                            onClick = {
                                                launchStockDateTimePicker(context, ui.occurredAt) { iso ->
                                                    onEditOccurredAt(ui.id, iso)
                                                }
                                            },
                                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                                        ) {
                                            Text(
                                                stringResource(R.string.stock_in_edit_date),
                                                style = MaterialTheme.typography.labelSmall
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The stock-out section sits outside the when block, so it is drawn whenever it has
            // rows, whatever the stock-in loading or error state.
            if (stockOutRows.isNotEmpty()) {
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(R.string.stock_out_section),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.height(4.dp))
                stockOutRows.forEachIndexed { index, ui ->
                    if (index > 0) {
                        HorizontalDivider()
                    }
                    StockOutRow(ui)
                }
            }
        }
    }
}

/**
 * This fixed green marks restore entries and does not follow the theme's color scheme.
 */
private val StockRestoreGreen = Color(0xFF059669)

@Composable
private fun StockOutRow(ui: StockOutRowUi) {
    // isRestore chooses three things together: the color, the sign and the label. Restores get
    // green and a plus sign, while consumption gets the theme's error color and a typographic
    // minus sign.
    val amountColor = if (ui.isRestore) StockRestoreGreen else MaterialTheme.colorScheme.error
    val sign = if (ui.isRestore) "+" else "−"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.Top
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(
                    if (ui.isRestore) R.string.stock_out_label_restore
                    else R.string.stock_out_label_consume
                ),
                color = amountColor,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = formatStockInDateTime(ui.occurredAt),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = ui.jobLabel,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Text(
            text = "$sign ${ui.amountText}",
            color = amountColor,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
