/*
 * Shows the components master list with search, plus dialogs for creating, editing, deleting,
 * adding stock and viewing stock history, each of them shown while its field in the view model's
 * state is set. The search text lives in rememberSaveable, and every change reloads the list
 * through vm.refresh. Every dialog calls back into the view model to confirm or dismiss.
 * ComponentForm turns an existing item into editable strings, keeps image choices in separate
 * state and merges them into the input only on save.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.ComponentDto

@Composable
fun ComponentsTab(vm: ComponentsViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    // rememberSaveable keeps the query across configuration changes. The effect keyed on it runs
    // once on first composition with an empty query and again on each edit.
    var query by rememberSaveable { mutableStateOf("") }
    LaunchedEffect(query) { vm.refresh(query) }
    MasterListContent(
        items = state.items,
        isLoading = state.isLoading,
        loadError = state.error,
        query = query,
        onQueryChange = { query = it },
        onRetry = { vm.refresh(query) },
        onAdd = vm::openCreate,
        key = { it.id },
    ) { index, page ->
        ComponentItemContent(index, page, vm::openEdit, vm::requestDelete, vm::requestAddStock, vm::openStockInHistory)
    }
    // The form shows while formMode is set; the mode alone decides whether it creates a new
    // component or edits an existing one.
    state.formMode?.let { ComponentForm(it, state.isSubmitting, state.formError, vm::submitForm, vm::dismissForm) }
    state.deleteTarget?.let {
        MasterDeleteDialog(it.nickname, state.actionInFlight, state.actionError, vm::confirmDelete, vm::dismissDelete)
    }
    // The note is remembered per target id, so opening add-stock for another component starts with
    // an empty note. The amount and time come from the dialog's own confirm callback.
    state.stockTarget?.let { target ->
        var note by remember(target.id) { mutableStateOf("") }
        MasterAddStockDialog(
            itemName = target.nickname,
            amountLabelRes = R.string.stock_in_qty_pcs,
            inFlight = state.isStockInFlight,
            error = state.stockError,
            onConfirm = { amount, at -> vm.confirmAddStock(amount, at, note) },
            onDismiss = vm::dismissAddStock,
        ) {
            // Content passed into the dialog's extra slot; the note typed here reaches
            // confirmAddStock together with the amount and time.
            FormField(R.string.stock_in_note_label, note, { note = it })
        }
    }
    state.stockInHistoryTarget?.let { target ->
        val pcs = stringResource(R.string.stock_in_qty_pcs)
        StockInHistorySheet(
            title = stringResource(R.string.stock_in_history_title, target.nickname),
            rows = state.stockIns.map { StockInRowUi(it.id, it.occurredAt, "+${it.addedQuantity} $pcs", it.note) },
            isLoading = state.isStockInHistoryLoading,
            hasError = state.stockInHistoryError,
            editingId = state.stockInEditInFlightId,
            onEditOccurredAt = vm::editStockInDate,
            onRetry = vm::retryStockInHistory,
            onDismiss = vm::dismissStockInHistory,
            stockOutRows = state.stockOuts.map {
                // A stock-out whose event is exactly "restore" is flagged as a restore; any other
                // event value gives false.
                StockOutRowUi(it.id, it.occurredAt, it.event == "restore", it.jobIdSnapshot, "${it.consumedQuantity} $pcs")
            },
        )
    }
}

@Composable
internal fun ComponentRow(
    item: ComponentDto,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onAddStock: () -> Unit,
    onStockInHistory: () -> Unit,
) {
    // An empty component type shows as an empty detail value instead of a label lookup, since
    // blank is a valid choice in the form's type list.
    MasterItemCard(
        title = item.nickname,
        subtitle = item.identifier,
        details = listOf(
            R.string.master_data_category_label to stringResource(componentCategoryLabelRes(item.componentCategory)),
            R.string.component_list_label_type to
                item.componentType.takeIf { it.isNotBlank() }?.let { stringResource(componentTypeLabelRes(it)) }.orEmpty(),
            R.string.component_list_label_quantity to item.quantity.toString(),
        ),
    ) {
        StockActions(onAddStock, onStockInHistory)
        EditDeleteActions(onEdit, onDelete)
    }
}

@Composable
private fun ComponentForm(
    mode: ComponentFormMode,
    isSubmitting: Boolean,
    error: MasterDataErrorKind?,
    onSave: (ComponentFormInput) -> Unit,
    onDismiss: () -> Unit,
) {
    // Only Edit mode carries an item. In create mode it is null, which also selects the create
    // title and the initial stock-in field below.
    val item = (mode as? ComponentFormMode.Edit)?.item
    // Keyed on mode: a new mode re-seeds the input from its item, while recomposition with the
    // same mode keeps the user's edits. Numbers become text, and nullable fields become empty
    // strings, so the form edits strings only.
    var input by remember(mode) {
        mutableStateOf(
            item?.let {
                ComponentFormInput(
                    identifier = it.identifier, nickname = it.nickname, componentCategory = it.componentCategory,
                    material = it.material, quantity = it.quantity.toString(), componentType = it.componentType,
                    supplier = it.supplier, qtyPerUnit = it.qtyPerUnit.toString(), size = it.size,
                    colorCode = it.colorCode, finish = it.finish.orEmpty(), attachment = it.attachment,
                    removableBeforeRecycling = it.removableBeforeRecycling, removableNote = it.removableNote.orEmpty(),
                    unitWeight = it.unitWeight?.let(::trimNumber).orEmpty(), socPresent = it.socPresent,
                    socName = it.socName.orEmpty(), socConcentration = it.socConcentration?.let(::trimNumber).orEmpty(),
                    socLocation = it.socLocation.orEmpty(),
                    lowStockThresholdQuantity = it.lowStockThresholdQuantity?.toString().orEmpty(),
                )
            } ?: ComponentFormInput(),
        )
    }
    // Image choices are kept outside input and merged only on save, so the picker can write these
    // states directly. All four reset when the mode changes.
    val imageBytes = remember(mode) { mutableStateOf<ByteArray?>(null) }
    val imageMime = remember(mode) { mutableStateOf<String?>(null) }
    val imageName = remember(mode) { mutableStateOf<String?>(null) }
    val removeImage = remember(mode) { mutableStateOf(false) }
    MasterFormDialog(
        titleRes = if (item == null) R.string.component_form_title_create else R.string.component_form_title_edit,
        isSubmitting = isSubmitting,
        error = error,
        onDismiss = onDismiss,
        onSave = {
            onSave(input.copy(imageBytes = imageBytes.value, imageMime = imageMime.value, removeImage = removeImage.value))
        },
    ) {
        FormField(R.string.component_field_identifier, input.identifier, { input = input.copy(identifier = it) })
        FormField(R.string.component_field_nickname, input.nickname, { input = input.copy(nickname = it) })
        // Category must take a value from its option list, while the type and attachment lists
        // start with "" so they can be left unset.
        OptionField(R.string.component_field_category, input.componentCategory, COMPONENT_CATEGORY_OPTIONS, {
            stringResource(ComponentCategoryLabelResFunction(it))
        }) { input = input.copy(componentCategory = it) }
        FormField(R.string.component_field_quantity, input.quantity, { input = input.copy(quantity = it) })
        FormField(R.string.component_field_material, input.material, { input = input.copy(material = it) })
        OptionField(R.string.component_field_component_type, input.componentType, listOf("") + COMPONENT_TYPE_OPTIONS, {
            stringResource(ComponentTypeLabelResFunction(it))
        }) { input = input.copy(componentType = it) }
        FormField(R.string.component_field_supplier, input.supplier, { input = input.copy(supplier = it) })
        FormField(R.string.component_field_qty_per_unit, input.qtyPerUnit, { input = input.copy(qtyPerUnit = it) })
        FormField(R.string.component_field_size, input.size, { input = input.copy(size = it) })
        FormField(R.string.component_field_color_code, input.colorCode, { input = input.copy(colorCode = it) })
        FormField(R.string.component_field_finish, input.finish, { input = input.copy(finish = it) })
        OptionField(R.string.component_field_attachment, input.attachment, listOf("") + COMPONENT_ATTACHMENT_OPTIONS, {
            stringResource(ComponentAttachmentLabelResFunction(it))
        }) { input = input.copy(attachment = it) }
        CheckField(R.string.component_field_removable, input.removableBeforeRecycling) {
            input = input.copy(removableBeforeRecycling = it)
        }
        // Unchecking hides the removable note, but its text stays in input and is still part of
        // what save sends; the SOC fields below behave the same way.
        if (input.removableBeforeRecycling) {
            FormField(R.string.component_field_removable_note, input.removableNote, { input = input.copy(removableNote = it) })
        }
        FormField(R.string.component_field_unit_weight, input.unitWeight, { input = input.copy(unitWeight = it) })
        CheckField(R.string.component_field_soc_present, input.socPresent) { input = input.copy(socPresent = it) }
        if (input.socPresent) {
            FormField(R.string.component_field_soc_name, input.socName, { input = input.copy(socName = it) })
            FormField(R.string.component_field_soc_concentration, input.socConcentration, { input = input.copy(socConcentration = it) })
            FormField(R.string.component_field_soc_location, input.socLocation, { input = input.copy(socLocation = it) })
        }
        FormField(R.string.component_field_low_stock_threshold, input.lowStockThresholdQuantity, {
            input = input.copy(lowStockThresholdQuantity = it)
        })
        // Only new components get an initial stock-in time; existing ones record stock through the
        // add-stock dialog instead.
        if (item == null) {
            StockInDateTimeField(
                label = stringResource(R.string.stock_in_initial_label),
                value = input.initialStockInAt,
                defaultHint = stringResource(R.string.stock_in_default_now),
                enabled = true,
                onChange = { input = input.copy(initialStockInAt = it) },
            )
        }
        // Components share the textile picker's checks.
        ImagePickerField(item?.imageFileId != null, imageBytes, imageMime, imageName, removeImage, ::loadTextileImage)
    }
}
