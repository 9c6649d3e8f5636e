/*
 * Shows the sewing-thread master list and, on top of it, whichever dialogs the view model's state
 * calls for: the create/edit form, the delete confirmation, the add-stock dialog and the stock-in
 * history sheet. The search query lives in this composable, and every change to it is passed to
 * vm.refresh. Every user action goes back to the view model as a method reference. Each dialog is
 * composed only while its state field is non-null. SewingThreadRow draws one card, and
 * SewingThreadForm keeps its own editable copy of the fields until Save sends them to the view
 * model.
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
import com.example.dpp_lite_mobile.network.SewingThreadDto

@Composable
fun SewingThreadsTab(vm: SewingThreadsViewModel = viewModel()) {
    // Recomposes the whole tab whenever the view model emits a new state object.
    val state by vm.state.collectAsState()
    // rememberSaveable keeps the typed search across configuration changes, and it starts empty.
    var query by rememberSaveable { mutableStateOf("") }
    // Keyed on query, so the effect runs once with the initial query and again after each change,
    // which means one refresh call per edit. A running effect is cancelled when the key changes.
    LaunchedEffect(query) { vm.refresh(query) }
    // Keying rows by id keeps each row's state tied to its thread when the list order changes.
    // Each item builds a SewingThreadListItem from the page and the callbacks, then calls it at
    // once with the item scope and index.
    MasterListContent(
        items = state.items,
        isLoading = state.loading,
        loadError = state.error,
        query = query,
        onQueryChange = { query = it },
        onRetry = { vm.refresh(query) },
        onAdd = vm::openCreate,
        key = { it.id },
    ) { index, page ->
        SewingThreadListItem(page, vm::openEdit, vm::requestDelete, vm::requestAddStock, vm::openStockInHistory)(this, index)
    }
    // The mode object is passed through unchanged, so the form's remembered fields reset whenever
    // the view model supplies a different mode.
    state.formMode?.let { SewingThreadForm(it, state.isSubmitting, state.formError, vm::submitForm, vm::dismissForm) }
    // The delete dialog reads the shared actionInFlight and actionError fields, not the form's
    // submit state.
    state.deleteTarget?.let {
        MasterDeleteDialog(it.name, state.actionInFlight, state.actionError, vm::confirmDelete, vm::dismissDelete)
    }
    // Uses the rolls wording for the amount label because thread stock is counted in rolls.
    state.stockTarget?.let { target ->
        MasterAddStockDialog(
            itemName = target.name,
            amountLabelRes = R.string.sewing_add_stock_rolls,
            inFlight = state.isStockInFlight,
            error = state.stockError,
            onConfirm = vm::confirmAddStock,
            onDismiss = vm::dismissAddStock,
        )
    }
    // The rolls label is resolved once here and appended to every row. Without it, quantities
    // would show as bare numbers.
    state.stockInHistoryTarget?.let { target ->
        val rolls = stringResource(R.string.sewing_stock_rolls)
        StockInHistorySheet(
            title = stringResource(R.string.stock_in_history_title, target.name),
            rows = state.stockIns.map { StockInRowUi(it.id, it.occurredAt, "+${it.addedQuantity} $rolls", it.note) },
            isLoading = state.isStockInHistoryLoading,
            hasError = state.stockInHistoryError,
            editingId = state.stockInEditInFlightId,
            onEditOccurredAt = vm::editStockInDate,
            onRetry = vm::retryStockInHistory,
            onDismiss = vm::dismissStockInHistory,
            stockOutRows = state.stockOuts.map {
                // Only the event value "restore" marks a row as a restore, and any other value
                // counts as a stock-out. These quantities carry no sign.
                StockOutRowUi(it.id, it.occurredAt, it.event == "restore", it.jobIdSnapshot, "${it.quantity} $rolls")
            },
        )
    }
}

/**
 * Builds one thread card: the name is the title, threadId the subtitle, and there are four
 * label/value details. Meter per roll goes through LengthConvert.formatLength with an " m" suffix,
 * and quantity gets the rolls label.
 */
@Composable
internal fun SewingThreadRow(
    item: SewingThreadDto,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onAddStock: () -> Unit,
    onStockInHistory: () -> Unit,
) {
    MasterItemCard(
        title = item.name,
        subtitle = item.threadId,
        details = listOf(
            R.string.sewing_list_label_composition to item.composition,
            R.string.sewing_list_label_color to item.color,
            R.string.sewing_list_label_meter_per_roll to "${LengthConvert.formatLength(item.meterPerRoll)} m",
            R.string.sewing_list_label_quantity to "${item.quantity} ${stringResource(R.string.sewing_stock_rolls)}",
        ),
    ) {
        // Stock actions come before edit and delete in the card's action area.
        StockActions(onAddStock, onStockInHistory)
        EditDeleteActions(onEdit, onDelete)
    }
}

/**
 * Create/edit dialog for a sewing thread. It keeps the text fields in one SewingThreadFormInput
 * and the image choice in four separate states, and merges them only when Save is pressed.
 */
@Composable
private fun SewingThreadForm(
    mode: SewingThreadFormMode,
    isSubmitting: Boolean,
    error: MasterDataErrorKind?,
    onSave: (SewingThreadFormInput) -> Unit,
    onDismiss: () -> Unit,
) {
    // Non-null only in edit mode, and it drives the title, the optional date field and the
    // existing-image flag.
    val item = (mode as? SewingThreadFormMode.Edit)?.item
    // Keyed on mode, so opening the form for another item or for a new one discards unsaved edits.
    // Nullable optional fields become empty strings, and meterPerRoll is turned into text with
    // trimNumber.
    var input by remember(mode) {
        mutableStateOf(
            item?.let {
                SewingThreadFormInput(
                    threadId = it.threadId, name = it.name, composition = it.composition, color = it.color,
                    sourceCountry = it.sourceCountry, texOrCommercialSize = it.texOrCommercialSize.orEmpty(),
                    meterPerRoll = trimNumber(it.meterPerRoll), certificationName = it.certificationName.orEmpty(),
                    certificationCode = it.certificationCode.orEmpty(),
                )
            } ?: SewingThreadFormInput(),
        )
    }
    // The image picks start empty for each mode, even when editing, so nothing about the image is
    // sent unless the user picks or removes one.
    val imageBytes = remember(mode) { mutableStateOf<ByteArray?>(null) }
    val imageMime = remember(mode) { mutableStateOf<String?>(null) }
    val imageName = remember(mode) { mutableStateOf<String?>(null) }
    val removeImage = remember(mode) { mutableStateOf(false) }
    // On save, the current image states are copied into the input, so the picker's changes reach
    // onSave even though they never touch input while the user types.
    MasterFormDialog(
        titleRes = if (item == null) R.string.sewing_form_title_create else R.string.sewing_form_title_edit,
        isSubmitting = isSubmitting,
        error = error,
        onDismiss = onDismiss,
        onSave = {
            onSave(
                input.copy(
                    imageBytes = imageBytes.value, imageMime = imageMime.value,
                    imageFileName = imageName.value, removeImage = removeImage.value,
                ),
            )
        },
    ) {
        // Each field replaces input with a copy, which recomposes the dialog with the new value.
        FormField(R.string.sewing_field_thread_id, input.threadId, { input = input.copy(threadId = it) })
        FormField(R.string.sewing_field_name, input.name, { input = input.copy(name = it) })
        FormField(R.string.sewing_field_composition, input.composition, { input = input.copy(composition = it) })
        FormField(R.string.sewing_field_color, input.color, { input = input.copy(color = it) })
        FormField(R.string.sewing_field_source_country, input.sourceCountry, { input = input.copy(sourceCountry = it) })
        FormField(R.string.sewing_field_tex, input.texOrCommercialSize, { input = input.copy(texOrCommercialSize = it) })
        FormField(R.string.sewing_field_meter_per_roll, input.meterPerRoll, { input = input.copy(meterPerRoll = it) })
        FormField(R.string.sewing_field_certification_name, input.certificationName, { input = input.copy(certificationName = it) })
        FormField(R.string.sewing_field_certification_code, input.certificationCode, { input = input.copy(certificationCode = it) })
        // The initial stock-in date exists only when creating, so edit mode never offers it.
        if (item == null) {
            BandFabricDateField(
                label = stringResource(R.string.sewing_field_initial_stock_in_date),
                value = input.initialStockInDate.orEmpty(),
                enabled = true,
                onChange = { input = input.copy(initialStockInDate = it) },
            )
        }
        // The first argument tells the picker whether an image already exists, which is only when
        // the edited item has an imageFileId.
        ImagePickerField(item?.imageFileId != null, imageBytes, imageMime, imageName, removeImage, ::loadSewingThreadImage)
    }
}
