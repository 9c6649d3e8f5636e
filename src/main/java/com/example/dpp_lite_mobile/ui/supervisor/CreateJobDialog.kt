/*
 * Builds the supervisor's create-job dialog. It combines four view models: CreateJobViewModel owns
 * the form fields, submission and result events, and the other three supply the factory operation
 * mode, the garment list and the process list. On entry it refreshes the three lookup sources.
 * Each input writes straight back to CreateJobViewModel through a setter, and the composable
 * re-renders from the collected state. Create passes the current operation mode to submit, and the
 * event that comes back is shown as a toast and then consumed. A separate date picker dialog
 * converts between the form's ISO date text and UTC epoch milliseconds using the private helpers
 * at the end.
 */
package com.example.dpp_lite_mobile.ui.supervisor

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.GarmentSummaryDto
import com.example.dpp_lite_mobile.network.ProcessDto
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.factorysettings.FactorySettingsViewModel
import com.example.dpp_lite_mobile.ui.masterdata.GarmentsViewModel
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.example.dpp_lite_mobile.ui.workschedule.ProcessesViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeParseException

// ─────────────────────────────────────────────────────────────────────────────
// CreateJobDialog
//
// Supervisor flow:
//   1. Show the active operation mode.
//   2. Pick date via DatePicker.
//   3. Pick finished garment from garments dropdown.
//   4. Enter quantity.
//   5. In line_batch: pick one or more processes.
//   6. Tap Create → submit with the active operation mode.
//
// Results are surfaced as toasts.
// ─────────────────────────────────────────────────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateJobDialog(
    onDismiss: () -> Unit,
    onCreated: () -> Unit,
    createVm: CreateJobViewModel = viewModel(),
    factoryVm: FactorySettingsViewModel = viewModel(),
    garmentsVm: GarmentsViewModel = viewModel(),
    processesVm: ProcessesViewModel = viewModel()
) {
    // Each collectAsState subscribes to one view model's state flow, so a change in any of the
    // four recomposes the whole dialog.
    val state by createVm.state.collectAsState()
    val factoryState by factoryVm.state.collectAsState()
    val garmentsState by garmentsVm.state.collectAsState()
    val processesState by processesVm.state.collectAsState()

    val context = LocalContext.current
    // Keyed on Unit, so the three refreshes run once each time the dialog enters composition, not
    // on every recomposition; until they finish, the mode and lists reflect whatever those view
    // models already held.
    LaunchedEffect(Unit) {
        factoryVm.refresh()
        garmentsVm.refresh()
        processesVm.refresh()
    }

    // Null until factory settings are loaded, which also keeps the Create button disabled; the
    // line_batch check is an exact string match, the same value ModeBanner tests.
    val operationMode = factoryState.settings?.operationMode
    val isLineBatch = operationMode == "line_batch"

    // Show toast on event transitions
    LaunchedEffect(state.event) {
        // The when is used as a value with no else branch, so the compiler requires every
        // CreateJobEvent case to be listed here; a new event will not compile until it is mapped
        // to a string.
        val evt = state.event ?: return@LaunchedEffect
        val msg = when (evt) {
            CreateJobEvent.Success                -> R.string.create_job_success
            CreateJobEvent.WrongMode              -> R.string.create_job_error_wrong_mode
            CreateJobEvent.GarmentNotFound        -> R.string.create_job_error_garment_not_found
            CreateJobEvent.ValidationError        -> R.string.create_job_error_validation
            CreateJobEvent.FactoryNotSynced       -> R.string.create_job_error_factory_not_synced
            CreateJobEvent.Network               -> R.string.calendar_error_network
            CreateJobEvent.GenericError          -> R.string.create_job_error_generic
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        // Clearing the event sets state.event back to null, so the same result does not toast
        // again on recomposition, and a later identical result still restarts this effect.
        // onCreated runs only after the event is consumed, and only for Success.
        createVm.consumeEvent()
        if (evt == CreateJobEvent.Success) {
            onCreated()
        }
    }

    // Local UI state for the date overlay; it is not kept in the view model, so it resets whenever
    // the dialog leaves composition.
    var showDatePicker by remember { mutableStateOf(false) }
    // The initial selection is applied only when the picker state is first remembered, and later
    // changes to scheduledDate do not move it. A blank or unparseable date gives null, so nothing
    // is preselected.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = dateStringToMillis(state.scheduledDate)
    )

    // While submitting, outside taps and back presses are ignored and every input is disabled. The
    // quantity field accepts a change only if it is empty or all digits, so typing "12a" leaves
    // the stored quantity unchanged.
    AlertDialog(
        onDismissRequest = { if (!state.isSubmitting) onDismiss() },
        title = { Text(stringResource(R.string.create_job_title)) },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 480.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {

                // ── Mode banner ─────────────────────────────────────────────
                ModeBanner(operationMode = operationMode)

                // ── Date picker row ─────────────────────────────────────────
                OutlinedTextField(
                    value = state.scheduledDate,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isSubmitting,
                    readOnly = true,
                    label = { Text(stringResource(R.string.create_job_date_label)) },
                    trailingIcon = {
                        TextButton(
                            onClick = { showDatePicker = true },
                            shape = appButtonShape,
                            enabled = !state.isSubmitting
                        ) { Text(stringResource(R.string.create_job_pick_date)) }
                    }
                )

                // ── Garment dropdown ────────────────────────────────────────
                GarmentDropdown(
                    garments = garmentsState.items,
                    selectedId = state.garmentId,
                    enabled = !state.isSubmitting,
                    onGarmentSelected = { createVm.setGarmentId(it) }
                )

                // ── Quantity ────────────────────────────────────────────────
                OutlinedTextField(
                    value = state.quantity,
                    onValueChange = { v ->
                        if (v.isEmpty() || v.all { it.isDigit() }) createVm.setQuantity(v)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isSubmitting,
                    label = {
                        Text(
                            stringResource(
                                if (isLineBatch)
                                    R.string.create_job_target_quantity_label
                                else
                                    R.string.create_job_order_quantity_label
                            )
                        )
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )

                // ── Process multi-select (line_batch only) ───────────────────
                if (isLineBatch) {
                    // The processes section exists only in line_batch mode; in other modes nothing
                    // here shows or edits processIds.
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = stringResource(R.string.create_job_processes_label),
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The checkbox list keeps no selection of its own; it gets the view model's
                    // processIds and hands back a whole new list to setProcessIds.
                    ProcessesMultiSelect(
                        processes = processesState.processes,
                        selectedIds = state.processIds,
                        enabled = !state.isSubmitting,
                        onSelectionChanged = { createVm.setProcessIds(it) }
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { createVm.submit(operationMode) },
                enabled = !state.isSubmitting && operationMode != null,
                shape = appButtonShape
            ) {
                // The spinner sits next to the label rather than replacing it, and the button is
                // disabled for as long as it shows.
                if (state.isSubmitting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.size(8.dp))
                }
                Text(stringResource(R.string.create_job_create_button))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !state.isSubmitting,
                shape = appButtonShape
            ) { Text(stringResource(R.string.ui_cancel)) }
        }
    )

    // ── Date picker overlay ──────────────────────────────────────────────────
    if (showDatePicker) {
        // The overlay is a second dialog drawn over the AlertDialog. Confirm writes the date only
        // when the picker has a selection; with none, it just closes and the previous date stays.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let { millis ->
                            createVm.setDate(millisToDateString(millis))
                        }
                        showDatePicker = false
                    },
                    shape = appButtonShape
                ) { Text(stringResource(R.string.calendar_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }, shape = appButtonShape) {
                    Text(stringResource(R.string.calendar_cancel))
                }
            }
        ) {
            // The same datePickerState is reused each time, so closing and reopening the overlay
            // keeps the last selection rather than going back to the form's date.
            DatePicker(state = datePickerState)
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// ModeBanner
// Shows the current operation mode as a read-only info bar.
// ─────────────────────────────────────────────────────────────────────────────
@Composable
private fun ModeBanner(operationMode: String?) {
    // Any mode other than the two known strings, including null before settings load, shows the
    // not-set label.
    val modeLabel = when (operationMode) {
        "line_batch"              -> R.string.factory_value_line_batch
        "finished_garment_batch"  -> R.string.factory_value_finished_garment_batch
        else                      -> R.string.factory_not_set
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
        ) {
            Text(
                text = stringResource(R.string.factory_field_operation_mode),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                text = stringResource(modeLabel),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// GarmentDropdown
// ─────────────────────────────────────────────────────────────────────────────
@Composable
private fun GarmentDropdown(
    garments: List<GarmentSummaryDto>,
    selectedId: String?,
    enabled: Boolean,
    onGarmentSelected: (String) -> Unit
) {
    // If selectedId is null or no longer in the list, selectedGarment is null and the field shows
    // the placeholder text.
    val selectedGarment = garments.firstOrNull { it.id == selectedId }
    val selectedLabel = selectedGarment?.let { "${it.nickname} · ${it.size}" }
        ?: stringResource(R.string.create_job_garment_placeholder)

    // With no garments there is nothing to choose, so a disabled read-only field explains this and
    // the function returns before building the dropdown.
    if (garments.isEmpty()) {
        // Static label — no garment registered yet
        OutlinedTextField(
            value = stringResource(R.string.create_job_no_garments),
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            readOnly = true,
            label = { Text(stringResource(R.string.create_job_garment_placeholder)) }
        )
        return
    }

    // The content lambda gets a dismiss callback; each item calls it after reporting its id so the
    // menu closes on selection.
    CompactDropdownField(
        value = selectedLabel,
        modifier = Modifier.fillMaxWidth(),
        label = stringResource(R.string.create_job_garment_label),
        enabled = enabled
    ) { dismiss ->
        garments.forEach { garment ->
            DropdownMenuItem(
                text = {
                    Column {
                        // Uses the same nickname · size format as the collapsed field, so the
                        // chosen item reads identically once selected.
                        Text(
                            text = "${garment.nickname} · ${garment.size}",
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            text = garment.identifier,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                },
                onClick = {
                    onGarmentSelected(garment.id)
                    dismiss()
                }
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// ProcessesMultiSelect
// Checkbox list of processes; the new selection is passed to onSelectionChanged.
// ─────────────────────────────────────────────────────────────────────────────
@Composable
private fun ProcessesMultiSelect(
    processes: List<ProcessDto>,
    selectedIds: List<String>,
    enabled: Boolean,
    onSelectionChanged: (List<String>) -> Unit
) {
    // An empty process list shows an error-coloured notice instead of checkboxes, and the function
    // returns early.
    if (processes.isEmpty()) {
        Text(
            text = stringResource(R.string.create_job_no_processes),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error,
            modifier = Modifier.padding(8.dp)
        )
        return
    }

    // The list scrolls on its own within 180dp, nested inside the dialog's outer 480dp scrolling
    // column, so a long process list does not push the other fields out of view.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 180.dp)
            .verticalScroll(rememberScrollState())
    ) {
        processes.forEach { process ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The new list is derived from the current selectedIds: + appends at the end and -
                // removes the first match. With [a] selected, checking b gives [a, b] and then
                // unchecking a gives [b], so the order follows the click order.
                Checkbox(
                    checked = process.id in selectedIds,
                    onCheckedChange = { checked ->
                        onSelectionChanged(
                            if (checked) selectedIds + process.id
                            else selectedIds - process.id
                        )
                    },
                    enabled = enabled
                )
                Spacer(Modifier.size(4.dp))
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = process.taskType,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Date helpers
// ─────────────────────────────────────────────────────────────────────────────
private fun dateStringToMillis(date: String): Long? =
    try {
        // Uses UTC midnight because the date picker works in UTC milliseconds. Only a parse
        // failure is caught and turned into null, which leaves the picker with no preselection.
        LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    } catch (e: DateTimeParseException) {
        null
    }

/**
 * Reads the millis in UTC as well, so a round trip through dateStringToMillis returns the same day
 * whatever the device time zone. For example, 0 and 86399999 both map to the epoch day.
 */
private fun millisToDateString(millis: Long): String =
    LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC).toString()
