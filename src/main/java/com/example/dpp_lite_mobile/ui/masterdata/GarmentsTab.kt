package com.example.dpp_lite_mobile.ui.masterdata

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.GarmentDetailDto
import com.example.dpp_lite_mobile.network.GarmentSummaryDto
import com.example.dpp_lite_mobile.ui.masterdata.GarmentsTabSingletons as Parts

/**
 * The garments tab. The form picks textiles, components and band fabrics from the lists of their
 * own tabs' view models, loaded here. This worker-side app runs in finished-garment-batch
 * factories, so garments carry their tasks.
 */
@Composable
fun GarmentsTab(
    vm: GarmentsViewModel = viewModel(),
    textiles: TextilesViewModel = viewModel(),
    components: ComponentsViewModel = viewModel(),
    bandFabrics: BandFabricComponentsViewModel = viewModel(),
) {
    val state by vm.state.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
    LaunchedEffect(query) { vm.refresh(query) }
    MasterListContent(
        items = state.items,
        isLoading = state.isLoading,
        loadError = state.error,
        query = query,
        onQueryChange = { query = it },
        onRetry = { vm.refresh(query) },
        onAdd = {
            textiles.refresh(); components.refresh(); bandFabrics.refresh()
            vm.openCreate()
        },
        key = { it.id },
    ) { index, page ->
        GarmentListItem(page, index, {
            textiles.refresh(); components.refresh(); bandFabrics.refresh()
            vm.openEdit(it)
        }, vm::requestDelete)
    }
    state.formMode?.let { mode ->
        val options = UsageOptions(
            textiles.state.collectAsState().value.items.associate { it.id to "${it.identifier} ${it.nickname}" },
            components.state.collectAsState().value.items.associate { it.id to "${it.identifier} ${it.nickname}" },
            bandFabrics.state.collectAsState().value.items.associate { it.id to "${it.identifier} ${it.name}" },
        )
        GarmentForm(mode, state, options, vm)
    }
    state.deleteTarget?.let {
        MasterDeleteDialog(it.nickname, state.actionInFlight, state.actionErrorKind, vm::confirmDelete, vm::dismissDelete)
    }
}

@Composable
internal fun GarmentRow(garment: GarmentSummaryDto, onEdit: () -> Unit, onDelete: () -> Unit) {
    MasterItemCard(
        title = garment.nickname,
        subtitle = garment.identifier,
        details = listOf(
            R.string.garment_field_size to garment.size,
            R.string.garment_color_list_label to garment.color,
            R.string.garment_product_weight_list_label to garment.productWeightKg?.let { "${trimNumber(it)} kg" }.orEmpty(),
        ),
    ) {
        EditDeleteActions(onEdit, onDelete)
    }
}

/** What a usage row can pick, id to label. */
private class UsageOptions(val textiles: Map<String, String>, val components: Map<String, String>, val bandFabrics: Map<String, String>)

@Composable
private fun GarmentForm(mode: GarmentFormMode, state: GarmentsUiState, options: UsageOptions, vm: GarmentsViewModel) {
    val summary = (mode as? GarmentFormMode.Edit)?.item
    // The edit form fills from the detail once it has come.
    val detail: GarmentDetailDto? = state.selectedItemDetail
    val key = summary?.id to detail?.id
    var bulk by remember(mode) { mutableStateOf(false) }
    var identifier by remember(summary?.id) { mutableStateOf(summary?.identifier.orEmpty()) }
    var nickname by remember(summary?.id) { mutableStateOf(summary?.nickname.orEmpty()) }
    var color by remember(summary?.id) { mutableStateOf(summary?.color.orEmpty()) }
    var size by remember(summary?.id) { mutableStateOf(summary?.size.orEmpty()) }
    var weight by remember(summary?.id) { mutableStateOf(summary?.productWeightKg?.let(::trimNumber).orEmpty()) }
    val textileRows = remember(key) {
        mutableStateListOf(*detail?.textiles.orEmpty().map { TextileUsageInput(it.textileId, trimNumber(it.quantity), it.unit) }.toTypedArray())
    }
    val componentRows = remember(key) {
        mutableStateListOf(*detail?.components.orEmpty().map { ComponentUsageInput(it.componentId, it.quantity.toString()) }.toTypedArray())
    }
    val bandRows = remember(key) {
        mutableStateListOf(*detail?.bandFabricComponents.orEmpty().map { BandFabricUsageInput(it.bandFabricComponentId, trimNumber(it.meters)) }.toTypedArray())
    }
    val taskRows = remember(key) { mutableStateListOf(*detail?.tasks.orEmpty().map { TaskInput(it.workName, trimNumber(it.unitPrice)) }.toTypedArray()) }
    var currency by remember(key) { mutableStateOf(detail?.tasks?.firstOrNull()?.currency ?: "USD") }
    val sizes = remember(mode) { mutableStateListOf(BulkEntryState()) }
    MasterFormDialog(
        titleRes = if (summary == null) R.string.garment_form_title_create else R.string.garment_form_title_edit,
        isSubmitting = state.isSubmitting,
        error = state.formErrorKind ?: state.formOptionsError,
        onDismiss = vm::dismissForm,
        onSave = {
            val tasks = taskRows.toList()
            if (bulk) {
                val entries = sizes.map { GarmentBulkSizeInput(it.size, it.productWeightKg, it.textiles.toList(), it.components.toList()) }
                vm.submitBulk(GarmentBulkInput(identifier, nickname, color, state.stagedImageFileIds, currency, tasks, entries), FGB_MODE)
            } else {
                vm.submitFullForm(
                    GarmentFormFullInput(
                        identifier, nickname, color, size, weight, state.stagedImageFileIds, textileRows.toList(),
                        componentRows.toList(), bandRows.toList(), currency, tasks,
                    ),
                    FGB_MODE,
                )
            }
        },
    ) {
        if (summary == null) {
            Row {
                FilterChip(selected = !bulk, onClick = { bulk = false }, label = { Text(stringResource(R.string.garment_create_mode_single)) })
                FilterChip(selected = bulk, onClick = { bulk = true }, label = { Text(stringResource(R.string.garment_create_mode_bulk)) })
            }
        }
        FormField(if (bulk) R.string.garment_field_base_identifier else R.string.garment_field_identifier, identifier, { identifier = it })
        FormField(R.string.garment_field_nickname, nickname, { nickname = it })
        FormField(R.string.garment_field_color, color, { color = it })
        if (!bulk) {
            FormField(R.string.garment_field_size, size, { size = it })
            FormField(R.string.garment_field_product_weight, weight, { weight = it })
        }
        GarmentImages(state, vm)
        if (bulk) {
            sizes.forEachIndexed { index, entry ->
                HorizontalDivider()
                Text(stringResource(R.string.garment_size_entry_index, index + 1), style = MaterialTheme.typography.titleSmall)
                FormField(R.string.garment_field_size, entry.size, { entry.size = it })
                FormField(R.string.garment_field_product_weight, entry.productWeightKg, { entry.productWeightKg = it })
                TextileRows(entry.textiles, options.textiles)
                ComponentRows(entry.components, options.components)
            }
            OutlinedButton(onClick = { sizes.add(BulkEntryState()) }, content = Parts.addSizeButtonContent)
        } else {
            TextileRows(textileRows, options.textiles)
            ComponentRows(componentRows, options.components)
            SectionTitle(R.string.garment_section_band_fabrics)
            bandRows.forEachIndexed { index, row ->
                UsageRow(R.string.garment_select_band_fabric, options.bandFabrics, row.bandFabricComponentId, { bandRows[index] = row.copy(bandFabricComponentId = it) }, { bandRows.removeAt(index) }) {
                    FormField(R.string.garment_usage_meters, row.meters, { bandRows[index] = row.copy(meters = it) })
                }
            }
            OutlinedButton(onClick = { bandRows.add(BandFabricUsageInput("", "")) }, content = Parts.addBandFabricButtonContent)
        }
        SectionTitle(R.string.garment_section_tasks)
        FormField(R.string.garment_task_currency, currency, { currency = it })
        taskRows.forEachIndexed { index, task ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                ColumnWeight {
                    FormField(R.string.garment_task_work_name, task.workName, { taskRows[index] = task.copy(workName = it) })
                    FormField(R.string.garment_task_unit_price, task.unitPrice, { taskRows[index] = task.copy(unitPrice = it) })
                }
                IconButton(onClick = { taskRows.removeAt(index) }, content = Parts.removeTaskIcon)
            }
        }
        OutlinedButton(onClick = { taskRows.add(TaskInput("", "")) }, content = Parts.addTaskButtonContent)
    }
}

@Composable
private fun SectionTitle(res: Int) {
    Text(stringResource(res), style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun RowScope.ColumnWeight(content: @Composable ColumnScope.() -> Unit) {
    androidx.compose.foundation.layout.Column(Modifier.weight(1f), content = content)
}

/** One usage row: what it uses, picked from [options], its [amount] fields and a remove button. */
@Composable
private fun UsageRow(labelRes: Int, options: Map<String, String>, selectedId: String, onSelect: (String) -> Unit, onRemove: () -> Unit, amount: @Composable () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        ColumnWeight {
            OptionField(labelRes, selectedId, options.keys.toList(), { options[it] ?: "—" }, onSelect)
            amount()
        }
        IconButton(onClick = onRemove, content = Parts.removeUsageRowIcon)
    }
}

@Composable
private fun TextileRows(rows: SnapshotStateList<TextileUsageInput>, options: Map<String, String>) {
    SectionTitle(R.string.garment_section_textiles)
    rows.forEachIndexed { index, row ->
        UsageRow(R.string.garment_select_textile, options, row.textileId, { rows[index] = row.copy(textileId = it) }, { rows.removeAt(index) }) {
            FormField(R.string.garment_textile_quantity, row.quantity, { rows[index] = row.copy(quantity = it) })
            OptionField(R.string.garment_textile_unit, row.unit, TEXTILE_UNIT_OPTIONS, { it }) { rows[index] = row.copy(unit = it) }
        }
    }
    OutlinedButton(onClick = { rows.add(TextileUsageInput("", "")) }, content = Parts.addTextileButtonContent)
}

@Composable
private fun ComponentRows(rows: SnapshotStateList<ComponentUsageInput>, options: Map<String, String>) {
    SectionTitle(R.string.garment_section_components)
    rows.forEachIndexed { index, row ->
        UsageRow(R.string.garment_select_component, options, row.componentId, { rows[index] = row.copy(componentId = it) }, { rows.removeAt(index) }) {
            FormField(R.string.garment_component_quantity, row.quantity, { rows[index] = row.copy(quantity = it) })
        }
    }
    OutlinedButton(onClick = { rows.add(ComponentUsageInput("", "")) }, content = Parts.addComponentButtonContent)
}

/** The staged images: each with a remove button, and a button that uploads a picked one. */
@Composable
private fun GarmentImages(state: GarmentsUiState, vm: GarmentsViewModel) {
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? -> uri?.let(vm::uploadImage) }
    SectionTitle(R.string.garment_section_image)
    if (state.stagedImageFileIds.isEmpty()) Text(stringResource(R.string.garment_image_none))
    state.stagedImageFileIds.forEach { id ->
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.garment_image_attached, id), modifier = Modifier.weight(1f))
            IconButton(onClick = { vm.removeStagedImage(id) }, content = Parts.removeImageIcon)
        }
    }
    if (state.isUploadingImage) Text(stringResource(R.string.garment_image_uploading))
    state.imageUploadErrorKind?.let { MasterDataErrorBanner(it, onRetry = null) }
    OutlinedButton(onClick = { picker.launch("image/*") }, enabled = !state.isUploadingImage, content = Parts.selectImageButtonContent)
}
