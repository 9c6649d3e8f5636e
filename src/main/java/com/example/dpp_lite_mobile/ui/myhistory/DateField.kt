package com.example.dpp_lite_mobile.ui.myhistory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * A labelled date of the history, chart and payroll screens: tapping it opens a date picker whose
 * buttons show [ok] and [close] (each screen's own labels); [onPick] gets the day chosen.
 */
@Composable
fun DateField(
    label: String,
    date: LocalDate,
    onPick: (LocalDate) -> Unit,
    ok: @Composable RowScope.() -> Unit,
    close: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    var open by remember { mutableStateOf(false) }
    OutlinedButton(onClick = { open = true }, modifier = modifier) { Text("$label  $date") }
    if (!open) return
    // The picker works in UTC milliseconds of the day's start.
    val picker = rememberDatePickerState(date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
    DatePickerDialog(
        onDismissRequest = { open = false },
        confirmButton = {
            TextButton(onClick = {
                picker.selectedDateMillis?.let { onPick(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()) }
                open = false
            }, content = ok)
        },
        dismissButton = { TextButton(onClick = { open = false }, content = close) },
    ) { DatePicker(picker) }
}
