/*
 * Holds a centred spinner and small composables that each emit one fixed Text from a string
 * resource. Each has the shape of a @Composable () -> Unit slot, so it can be passed as a dialog
 * title, a button label or a field label. All of them are internal to the module.
 */
package com.example.dpp_lite_mobile.ui.attendance

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R

/** The fixed texts of [AttendanceCard]: its loading shell, retry, clock-out and pause dialogs. */

@Composable
internal fun LoadingContent() {
    // Full width plus Alignment.Center puts the spinner in the horizontal middle of the card, with
    // 12dp above and below.
    Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * Each expression body returns Text's Unit, which fits a slot lambda as it stands.
 */
@Composable
internal fun RetryLabel() = Text(stringResource(R.string.attendance_retry))

@Composable
internal fun ConfirmDialogTitle() = Text(stringResource(R.string.attendance_clock_out_confirm_title))

@Composable
internal fun ConfirmDialogText() = Text(stringResource(R.string.attendance_clock_out_confirm_message))

@Composable
internal fun ConfirmButtonLabel() = Text(stringResource(R.string.attendance_clock_out_confirm_yes))

@Composable
internal fun DismissButtonLabel() = Text(stringResource(R.string.attendance_clock_out_confirm_no))

@Composable
internal fun PauseDialogTitle() = Text(stringResource(R.string.attendance_pause_dialog_title))

@Composable
internal fun PauseConfirmLabel() = Text(stringResource(R.string.attendance_pause_confirm))

@Composable
internal fun PauseDismissLabel() = Text(stringResource(R.string.attendance_pause_cancel))

/**
 * The placeholder shows only while the text field is empty; the label names the field.
 */
@Composable
internal fun ReasonFieldLabel() = Text(stringResource(R.string.attendance_pause_reason_label))

@Composable
internal fun ReasonFieldPlaceholder() = Text(stringResource(R.string.attendance_pause_reason_placeholder))
