package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbEquipmentDto

@Composable
fun EquipmentTab(vm: EquipmentViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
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
        EquipmentItemContent(page, vm::openEdit, vm::requestDelete)(this, index)
    }
    state.formMode?.let { mode ->
        val item = (mode as? EquipmentFormMode.Edit)?.item
        var input by remember(mode) {
            mutableStateOf(
                EquipmentFormInput(
                    item?.modelName.orEmpty(), item?.nickname.orEmpty(),
                    item?.watts?.let(::trimNumber).orEmpty(), item?.liters?.let(::trimNumber).orEmpty(),
                ),
            )
        }
        MasterFormDialog(
            titleRes = if (item == null) R.string.equipment_form_title_create else R.string.equipment_form_title_edit,
            isSubmitting = state.isSubmitting,
            error = state.submitError,
            onDismiss = vm::dismissForm,
            onSave = { vm.submitForm(input) },
        ) {
            FormField(R.string.equipment_field_model_name, input.modelName, { input = input.copy(modelName = it) })
            FormField(R.string.equipment_field_nickname, input.nickname, { input = input.copy(nickname = it) })
            FormField(R.string.equipment_field_watts, input.watts, { input = input.copy(watts = it) })
            FormField(R.string.equipment_field_liters, input.liters, { input = input.copy(liters = it) })
        }
    }
    state.deleteTarget?.let {
        MasterDeleteDialog(it.nickname, state.actionInFlight, state.deleteError, vm::confirmDelete, vm::dismissDelete)
    }
}

@Composable
internal fun EquipmentRow(equipment: FgbEquipmentDto, onEdit: () -> Unit, onDelete: () -> Unit) {
    MasterItemCard(
        title = equipment.nickname,
        subtitle = equipment.modelName,
        details = listOf(
            R.string.equipment_field_watts to equipment.watts?.let(::trimNumber).orEmpty(),
            R.string.equipment_field_liters to equipment.liters?.let(::trimNumber).orEmpty(),
        ),
    ) {
        EditDeleteActions(onEdit, onDelete)
    }
}
