/*
 * Edits a line-batch factory's processes, each with one task type, and each process's ordered
 * lines. The screen refreshes the view model once on entry and lists one card per process through
 * ProcessItemContent, passing it the shared state and the four dialog holders. A non-null value in
 * a holder opens that dialog. The add-process, delete-process, delete-line and line add/edit
 * dialogs each call one view model action and then clear their holder. Action failures come back
 * as actionError and show as a dialog until dismissed.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.BatchLineDto
import com.example.dpp_lite_mobile.network.ProcessDto

/** Batch settings of a line-batch factory: its processes (one task type each) and their lines. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BatchSettingScreen(onNavigateBack: () -> Unit, viewModel: ProcessesViewModel = viewModel()) {
    // Held as a State and read through `.value`, so the lambdas below see the latest snapshot when
    // they run.
    val state = viewModel.state.collectAsState()
    // Each holder opens its dialog when non-null. lineDialogForProcess means adding a line to that
    // process, and editingLine means editing that line.
    val deletingProcess = remember { mutableStateOf<ProcessDto?>(null) }
    val lineDialogForProcess = remember { mutableStateOf<ProcessDto?>(null) }
    val editingLine = remember { mutableStateOf<BatchLineDto?>(null) }
    val deletingLine = remember { mutableStateOf<BatchLineDto?>(null) }
    var addingProcess by remember { mutableStateOf(false) }
    // Keyed on Unit, so the refresh runs once each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.batch_setting_title)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                },
                actions = {
                    IconButton(onClick = { addingProcess = true }, enabled = !state.value.actionInFlight) {
                        Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.batch_setting_add_process))
                    }
                },
            )
        },
    ) { padding ->
        val processes = state.value.processes
        Column(Modifier.padding(padding).fillMaxSize()) {
            state.value.loadError?.let {
                // A load error shows above the list, which still draws whatever processes are
                // held.
                Text(stringResource(workScheduleErrorRes(it)), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
            }
            // The empty note needs both finished loading and no error, so it does not appear
            // during a load or next to an error.
            if (processes.isEmpty() && !state.value.isLoading && state.value.loadError == null) {
                Text(stringResource(R.string.batch_setting_empty), modifier = Modifier.padding(16.dp))
            }
            // The list, view model, state and dialog holders are handed over so each card's
            // buttons can open the dialogs drawn below.
            val content = ProcessItemContent(
                processes, viewModel, state, deletingProcess, lineDialogForProcess, editingLine, deletingLine,
            )
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are addressed by index without keys.
                items(processes.size) { i -> with(content) { invoke(i) } }
            }
        }
    }

    // Both the OK button and a dismiss clear the error through the view model, which closes the
    // dialog.
    state.value.actionError?.let { kind ->
        AlertDialog(
            onDismissRequest = viewModel::dismissActionError,
            confirmButton = { TextButton(onClick = viewModel::dismissActionError) { Text(stringResource(android.R.string.ok)) } },
            text = { Text(stringResource(workScheduleErrorRes(kind))) },
        )
    }
    if (addingProcess) {
        // Because it is remembered inside the `if`, the choice is discarded when the dialog closes
        // and resets to the first task type on the next open. first() throws if TASK_TYPES is
        // empty.
        var type by remember { mutableStateOf(TASK_TYPES.first()) }
        AlertDialog(
            onDismissRequest = { addingProcess = false },
            title = { Text(stringResource(R.string.batch_setting_task_type)) },
            text = {
                Column {
                    // The whole row is the click target; the radio's null onClick leaves it
                    // display-only.
                    TASK_TYPES.forEach { t ->
                        Row(Modifier.fillMaxWidth().clickable { type = t }, verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = type == t, onClick = null)
                            Text(stringResource(taskTypeLabelRes(t)), Modifier.padding(start = 8.dp))
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.createProcess(type)
                    addingProcess = false
                }) { Text(stringResource(R.string.batch_setting_add_process)) }
            },
            dismissButton = { TextButton(onClick = { addingProcess = false }) { Text(stringResource(android.R.string.cancel)) } },
        )
    }
    // The message names the process by its task type label.
    deletingProcess.value?.let { p ->
        ConfirmDialog(
            stringResource(R.string.batch_setting_delete_process_title),
            stringResource(R.string.batch_setting_delete_process_message, stringResource(taskTypeLabelRes(p.taskType))),
            onConfirm = { viewModel.deleteProcess(p.id) },
            onClose = { deletingProcess.value = null },
        )
    }
    // The line's identifier serves as the whole message.
    deletingLine.value?.let { l ->
        ConfirmDialog(
            stringResource(R.string.batch_setting_delete_line_title),
            l.identifier,
            onConfirm = { viewModel.deleteLine(l.id) },
            onClose = { deletingLine.value = null },
        )
    }
    val lineProcess = lineDialogForProcess.value
    val line = editingLine.value
    // One dialog serves both modes; a non-null line means edit and takes precedence in the title
    // and the confirm action.
    if (lineProcess != null || line != null) {
        // The fields are seeded from the line when the dialog enters composition, and are empty
        // when adding.
        var identifier by remember { mutableStateOf(line?.identifier.orEmpty()) }
        var alias by remember { mutableStateOf(line?.alias.orEmpty()) }
        // Clears both holders so the dialog closes whichever mode opened it.
        val close = {
            lineDialogForProcess.value = null
            editingLine.value = null
        }
        AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(if (line != null) R.string.batch_setting_edit_line else R.string.batch_setting_add_line)) },
            text = {
                Column {
                    OutlinedTextField(identifier, { identifier = it }, label = { Text(stringResource(R.string.batch_setting_line_identifier)) }, singleLine = true)
                    OutlinedTextField(alias, { alias = it }, label = { Text(stringResource(R.string.batch_setting_line_alias)) }, singleLine = true)
                }
            },
            confirmButton = {
                TextButton(enabled = identifier.isNotBlank(), onClick = {
                    if (line != null) viewModel.patchLine(line.id, identifier, alias)
                    else viewModel.createLine(lineProcess!!.id, identifier, alias)
                    close()
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(android.R.string.cancel)) } },
        )
    }
}

@Composable
private fun ConfirmDialog(title: String, message: String, onConfirm: () -> Unit, onClose: () -> Unit) {
    // Confirm runs the action and then closes; Cancel and an outside tap only close.
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = {
                onConfirm()
                onClose()
            }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = onClose) { Text(stringResource(android.R.string.cancel)) } },
    )
}

/** One process with its order and delete controls and its lines. */
@Composable
internal fun ProcessCard(
    p: ProcessDto,
    isFirst: Boolean,
    isLast: Boolean,
    actionInFlight: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onDelete: () -> Unit,
    onAddLine: () -> Unit,
    onEditLine: (BatchLineDto) -> Unit,
    onDeleteLine: (BatchLineDto) -> Unit,
    onMoveLineUp: (Int) -> Unit,
    onMoveLineDown: (Int) -> Unit,
) {
    // One flag gates every button on the card, so nothing can be pressed while an action runs.
    val enabled = !actionInFlight
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(taskTypeLabelRes(p.taskType)), style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                // First and last disable the arrow that would move the process past the end of the
                // list.
                OrderButtons(enabled, isFirst, isLast, onMoveUp, onMoveDown)
                IconButton(onClick = onDelete, enabled = enabled) {
                    Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.batch_setting_delete_process_title))
                }
            }
            // Lines are drawn in list order, and each line's position i is what the move callbacks
            // receive.
            p.lines.forEachIndexed { i, line ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("${line.identifier} · ${line.alias}", Modifier.weight(1f))
                    // For a single line, i is 0 and lastIndex is 0, so both arrows are off.
                    OrderButtons(enabled, i == 0, i == p.lines.lastIndex, { onMoveLineUp(i) }, { onMoveLineDown(i) })
                    IconButton(onClick = { onEditLine(line) }, enabled = enabled) {
                        Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.batch_setting_edit_line))
                    }
                    IconButton(onClick = { onDeleteLine(line) }, enabled = enabled) {
                        Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.batch_setting_delete_line_title))
                    }
                }
            }
            // Adding a line is also blocked while an action runs.
            TextButton(onClick = onAddLine, enabled = enabled) { Text(stringResource(R.string.batch_setting_add_line)) }
        }
    }
}

@Composable
private fun OrderButtons(enabled: Boolean, isFirst: Boolean, isLast: Boolean, onUp: () -> Unit, onDown: () -> Unit) {
    // Up is disabled on the first item and down on the last, on top of the in-flight check.
    IconButton(onClick = onUp, enabled = enabled && !isFirst) { Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "up") }
    IconButton(onClick = onDown, enabled = enabled && !isLast) { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "down") }
}
