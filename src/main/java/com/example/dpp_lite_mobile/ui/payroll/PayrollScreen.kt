/*
 * Builds the payroll download form: two date fields, preset range chips, role filter chips and a
 * download button. Every control reads PayrollViewModel's single state and writes back through it
 * with setFrom, setTo, applyPreset, toggleRole and download. Validation, server and download
 * failures come back as a one-shot state.event, which the screen shows as a short toast and then
 * hands back through consumeEvent. While state.downloading is true, the button is disabled and
 * shows a spinner in place of its label.
 */
package com.example.dpp_lite_mobile.ui.payroll

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.myhistory.DateField
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/** Payroll download: a date range (or a preset), the roles to include, and the XLSX download. */
@Composable
fun PayrollScreen(onBack: () -> Unit, model: PayrollViewModel = viewModel()) {
    val state by model.state.collectAsState()
    val context = LocalContext.current
    // The effect is keyed on the event, so it runs once each time a new event value arrives. A
    // null event returns without doing anything.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        // Each PayrollEvent maps to its own message. The when is exhaustive, so adding an event
        // case requires a string here.
        val text = when (event) {
            PayrollEvent.InvalidDate -> R.string.payroll_error_invalid_date
            PayrollEvent.InvalidRange -> R.string.payroll_error_invalid_range
            PayrollEvent.InvalidRoles -> R.string.payroll_error_invalid_roles
            PayrollEvent.Unauthorized -> R.string.payroll_error_unauthorized
            PayrollEvent.Forbidden -> R.string.payroll_error_forbidden
            PayrollEvent.Network -> R.string.payroll_error_network
            PayrollEvent.Unknown -> R.string.payroll_error_unknown
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        // Runs after the toast has been queued, so the same event is not shown twice when it is
        // cleared.
        model.consumeEvent()
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.payroll_title)) },
                navigationIcon = { IconButton(onClick = onBack) { Text("←") } },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Both date fields reuse the same OK and close labels for their pickers, and each
            // takes half the row through weight(1f).
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val ok: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.my_items_date_picker_ok)) }
                val close: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.calendar_close)) }
                DateField(stringResource(R.string.payroll_from), state.from, model::setFrom, ok, close, Modifier.weight(1f))
                DateField(stringResource(R.string.payroll_to), state.to, model::setTo, ok, close, Modifier.weight(1f))
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip for each PayrollPreset entry, in declaration order. A tap only calls
                // applyPreset, and the resulting from and to dates arrive back through state.
                PayrollPreset.entries.forEach { preset ->
                    AssistChip(onClick = { model.applyPreset(preset) }, label = { Text(stringResource(preset.labelRes)) })
                }
            }
            Text(stringResource(R.string.payroll_roles), style = MaterialTheme.typography.titleSmall)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is selected when its apiValue is in state.roles. A tap toggles that
                // apiValue in the ViewModel rather than in any local state.
                PAYROLL_ROLES.forEach { role ->
                    FilterChip(
                        selected = role.apiValue in state.roles,
                        onClick = { model.toggleRole(role.apiValue) },
                        label = { Text(stringResource(role.labelRes)) },
                    )
                }
            }
            // download receives the context, presumably to write or open the file. The button is
            // disabled for the whole download, so repeated taps cannot start a second one.
            Button(
                onClick = { model.download(context) },
                enabled = !state.downloading,
                modifier = Modifier.fillMaxWidth(),
                shape = appButtonShape,
            ) {
                // The spinner replaces the label while the download runs, and the button keeps the
                // same width.
                if (state.downloading) CircularProgressIndicator(Modifier.padding(2.dp)) else Text(stringResource(R.string.payroll_download))
            }
        }
    }
}
