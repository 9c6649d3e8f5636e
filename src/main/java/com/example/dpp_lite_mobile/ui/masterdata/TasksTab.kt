/*
 * Shows the task master list with search, a create/edit form and a delete confirmation, each
 * driven by the view model's state. Editing a task fills a TaskFormInput from the item, with
 * numbers as trimmed text, and Save sends that input to submitForm. Equipment is chosen from the
 * equipment list held in state, and choosing none is its own option. TaskRow shows price and
 * currency as the subtitle, electricity and water as details, and a QC badge when the task runs
 * QC.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbEquipmentDto
import com.example.dpp_lite_mobile.network.MasterTaskDto
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField

@Composable
fun TasksTab(vm: TasksViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
    // Each query change triggers a new refresh, and a refresh still running is cancelled when the
    // key changes.
    LaunchedEffect(query) { vm.refresh(query) }
    MasterListContent(
        items = state.items,
        isLoading = state.isLoading,
        loadError = state.listError,
        query = query,
        onQueryChange = { query = it },
        onRetry = { vm.refresh(query) },
        onAdd = vm::openCreate,
        key = { it.id },
    ) { index, page ->
        TasksListItemContent(page, vm::openEdit, vm::requestDelete)(this, index)
    }
    state.formMode?.let { mode ->
        val item = (mode as? TaskFormMode.Edit)?.item
        // Keyed on mode, so switching between create and edit, or between items, rebuilds the
        // input. TaskFormInput is filled by position, in the order name, price, currency, QC flag,
        // watts, liters and equipment id.
        var input by remember(mode) {
            mutableStateOf(
                item?.let {
                    TaskFormInput(
                        it.name, trimNumber(it.unitPrice), it.currency, it.runsQc,
                        it.electricityWatts?.let(::trimNumber).orEmpty(), it.waterLiters?.let(::trimNumber).orEmpty(),
                        it.masterEquipmentId,
                    )
                } ?: TaskFormInput(),
            )
        }
        MasterFormDialog(
            titleRes = if (item == null) R.string.task_form_title_create else R.string.task_form_title_edit,
            isSubmitting = state.isSubmitting,
            error = state.formError,
            onDismiss = vm::dismissForm,
            onSave = { vm.submitForm(input) },
        ) {
            FormField(R.string.task_field_name, input.name, { input = input.copy(name = it) })
            FormField(R.string.task_field_unit_price, input.unitPrice, { input = input.copy(unitPrice = it) })
            FormField(R.string.task_field_currency, input.currency, { input = input.copy(currency = it) })
            CheckField(R.string.task_field_runs_qc, input.runsQc) { input = input.copy(runsQc = it) }
            // The picker receives the equipment list from state and stores only the chosen id, or
            // null, in the input.
            EquipmentPicker(state.equipments, input.masterEquipmentId) { input = input.copy(masterEquipmentId = it) }
            FormField(R.string.task_field_electricity, input.electricityWatts, { input = input.copy(electricityWatts = it) })
            FormField(R.string.task_field_water, input.waterLiters, { input = input.copy(waterLiters = it) })
        }
    }
    state.deleteTarget?.let {
        MasterDeleteDialog(it.name, state.actionInFlight, state.actionError, vm::confirmDelete, vm::dismissDelete)
    }
}

/** The equipment a task runs on, or none (free entry of watts and liters). */
@Composable
private fun EquipmentPicker(equipments: List<FgbEquipmentDto>, selectedId: String?, onSelect: (String?) -> Unit) {
    // Draws the field label above the dropdown.
    equipmentFieldLabel()
    // A null id, or an id not in the list, falls back to the free-entry label instead of failing.
    val selected = equipments.firstOrNull { it.id == selectedId }
    CompactDropdownField(value = selected?.nickname ?: stringResource(R.string.task_equipment_free_entry)) { dismiss ->
        DropdownMenuItem(text = equipmentFreeEntryLabel, onClick = { dismiss(); onSelect(null) })
        equipments.forEach { equipment ->
            DropdownMenuItem(text = { Text(equipment.nickname) }, onClick = { dismiss(); onSelect(equipment.id) })
        }
    }
}

@Composable
internal fun TaskRow(item: MasterTaskDto, onEdit: () -> Unit, onDelete: () -> Unit) {
    // Missing electricity or water values show as empty details.
    MasterItemCard(
        title = item.name,
        subtitle = "${trimNumber(item.unitPrice)} ${item.currency}",
        details = listOf(
            R.string.task_field_electricity to item.electricityWatts?.let(::trimNumber).orEmpty(),
            R.string.task_field_water to item.waterLiters?.let(::trimNumber).orEmpty(),
        ),
    ) {
        // The badge appears only for tasks that run QC, placed before the edit and delete actions.
        if (item.runsQc) Row { Surface(color = Color(0xFFDCFCE7)) { qcBadge() } }
        EditDeleteActions(onEdit, onDelete)
    }
}
