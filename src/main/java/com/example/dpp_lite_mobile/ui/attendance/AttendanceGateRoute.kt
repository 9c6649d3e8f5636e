/*
 * Reads attendance from AttendanceViewModel and passes that same instance into AttendanceCard, so
 * actions in the card change the state this gate watches. A status of clocked_in or paused calls
 * onAttendanceCleared. A clocked_out status or the Hidden state also shows a button that enters
 * without clocking in. Logout first opens a confirmation dialog whose open flag is kept in local
 * remembered state.
 */
package com.example.dpp_lite_mobile.ui.attendance

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R

/**
 * The attendance gate shown before home while the user is not at work: the [AttendanceCard] to
 * clock in, and log out. Clocking in clears the gate ([onAttendanceCleared]); after a clock-out,
 * or when attendance does not apply to the user, the gate can also be passed without it.
 */
@Composable
fun AttendanceGateRoute(
    onAttendanceCleared: () -> Unit,
    onLineBoardLogout: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AttendanceViewModel = viewModel(),
) {
    val state by viewModel.state.collectAsState()
    // Status is null for every state except Content, so none of the status checks below match
    // while loading, on error or when Hidden.
    val status = (state as? AttendanceUiState.Content)?.attendance?.status
    // The flag survives recomposition but resets if the route leaves composition.
    var confirmLogout by remember { mutableStateOf(false) }

    // Keyed on status, this effect runs again only when status changes. For example, null then
    // clocked_in calls onAttendanceCleared once, and another emission that is still clocked_in
    // does not call it again.
    LaunchedEffect(status) {
        if (status == "clocked_in" || status == "paused") onAttendanceCleared()
    }

    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(
                if (status == "clocked_out") R.string.attendance_gate_heading_again else R.string.attendance_gate_heading,
            ),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        AttendanceCard(viewModel = viewModel)
        // A Content state with no status or some other status gets no bypass button.
        if (status == "clocked_out" || state == AttendanceUiState.Hidden) {
            TextButton(onClick = onAttendanceCleared) { Text(stringResource(R.string.attendance_gate_enter_anyway)) }
        }
        // This button only opens the dialog, and onLineBoardLogout runs only from the dialog's
        // confirm button.
        TextButton(onClick = { confirmLogout = true }) { Text(stringResource(R.string.attendance_logout_confirm_action)) }
    }

    if (confirmLogout) {
        // Confirm clears the flag before it logs out. Tapping outside or pressing cancel only
        // clears the flag, and the cancel button reuses the pause dialog's cancel string.
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            title = { Text(stringResource(R.string.attendance_logout_confirm_title)) },
            text = { Text(stringResource(R.string.attendance_logout_confirm_message)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmLogout = false
                    onLineBoardLogout()
                }) { Text(stringResource(R.string.attendance_logout_confirm_action)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmLogout = false }) { Text(stringResource(R.string.attendance_pause_cancel)) }
            },
        )
    }
}
