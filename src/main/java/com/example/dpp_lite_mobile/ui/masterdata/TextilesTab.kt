/*
 * Shows the textile master list with search, plus a create/edit form, delete confirmation,
 * add-stock dialog and stock-in history sheet, each composed while its view-model state field is
 * non-null. Query changes are passed to vm.refresh, and every action returns to the view model by
 * method reference or lambda. The add-stock dialog keeps its own unit and note and sends them with
 * the amount and time. TextileForm keeps one state per field, ties the meters and yards fields to
 * each other while typing, and builds a TextileFormInput on save.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.material3.Text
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
import com.example.dpp_lite_mobile.network.TextileDto

/** Stock units a textile's stock is added in, as AddTextileStockRequest names them. */
private val TEXTILE_STOCK_UNITS = listOf("meters", "yards")

@Composable
fun TextilesTab(vm: TextilesViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
    // Runs once for the starting query and after each change, with the earlier run cancelled.
    LaunchedEffect(query) { vm.refresh(query) }
    MasterListContent(
        items = state.items,
        isLoading = state.isLoading,
        loadError = state.loadError,
        query = query,
        onQueryChange = { query = it },
        onRetry = { vm.refresh(query) },
        onAdd = vm::openCreate,
        key = { it.id },
    ) { index, page ->
        TextileListItem(index, page, vm::openEdit, vm::requestDelete, vm::requestAddStock, vm::openStockInHistory)
    }
    // The mode instance is passed through, so a new mode resets every remembered field in the
    // form.
    state.formMode?.let { TextileForm(it, state.isSubmitting, state.formError, vm::submitForm, vm::dismissForm) }
    state.deleteTarget?.let {
        // The dialog names the textile by its nickname and uses deleteError for failures.
        MasterDeleteDialog(it.nickname, state.actionInFlight, state.deleteError, vm::confirmDelete, vm::dismissDelete)
    }
    state.stockTarget?.let { target ->
        var unit by remember(target.id) { mutableStateOf(TEXTILE_STOCK_UNITS.first()) }
        var note by remember(target.id) { mutableStateOf("") }
        MasterAddStockDialog(
            itemName = target.nickname,
            amountLabelRes = R.string.master_data_add_stock_amount,
            inFlight = state.isStockInFlight,
            error = state.stockError,
            onConfirm = { amount, at -> vm.confirmAddStock(unit, amount, at, note) },
            onDismiss = vm::dismissAddStock,
        ) {
            // Each unit is shown through lengthUnitRes, so the stored values stay the plain
            // strings in TEXTILE_STOCK_UNITS.
            OptionField(R.string.textile_field_length, unit, TEXTILE_STOCK_UNITS, { stringResource(lengthUnitRes(it)) }) { unit = it }
            FormField(R.string.stock_in_note_label, note, { note = it })
        }
    }
    // History rows always show meters (addedMeters and consumedMeters), whatever unit the stock
    // was added in.
    state.stockInHistoryTarget?.let { target ->
        StockInHistorySheet(
            title = stringResource(R.string.stock_in_history_title, target.nickname),
            rows = state.stockIns.map { StockInRowUi(it.id, it.occurredAt, "+${LengthConvert.formatLength(it.addedMeters)} m", it.note) },
            isLoading = state.isStockInHistoryLoading,
            hasError = state.stockInHistoryFailed,
            editingId = state.stockInEditInFlightId,
            onEditOccurredAt = vm::editStockInDate,
            onRetry = vm::retryStockInHistory,
            onDismiss = vm::dismissStockInHistory,
            stockOutRows = state.stockOuts.map {
                // Only the event "restore" marks a row as a restore, and every other event counts
                // as a stock-out.
                StockOutRowUi(it.id, it.occurredAt, it.event == "restore", it.jobIdSnapshot, "${LengthConvert.formatLength(it.consumedMeters)} m")
            },
        )
    }
}

/**
 * Any value other than "yards" gets the meters label, including unexpected strings.
 */
private fun lengthUnitRes(unit: String) = if (unit == "yards") R.string.textile_unit_yards else R.string.textile_unit_meters

/**
 * Builds one textile card. Stock is shown in both meters and yards, each formatted by
 * LengthConvert.formatLength, and a null cargo location becomes an empty detail.
 */
@Composable
internal fun TextileRow(
    item: TextileDto,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onAddStock: () -> Unit,
    onStockInHistory: () -> Unit,
) {
    MasterItemCard(
        title = item.nickname,
        subtitle = item.identifier,
        details = listOf(
            R.string.textile_list_label_material to item.material,
            R.string.textile_list_label_color to item.color,
            R.string.textile_list_label_width to "${LengthConvert.formatLength(item.widthM)} m",
            R.string.textile_list_label_weight to "${item.weightGsm} g/m²",
            R.string.textile_list_label_stock to
                "${LengthConvert.formatLength(item.meters)} m · ${LengthConvert.formatLength(item.yards)} yd",
            R.string.textile_list_label_location to item.cargoLocation.orEmpty(),
        ),
    ) {
        StockActions(onAddStock, onStockInHistory)
        EditDeleteActions(onEdit, onDelete)
    }
    // The low-stock warning is drawn below the card, only when the item reports isLowStock.
    if (item.isLowStock) Text(stringResource(R.string.master_data_low_stock))
}

/**
 * The textile form. Length and its yards mirror each other as they are typed; the width is in
 * meters.
 */
@Composable
private fun TextileForm(
    mode: TextileFormMode,
    isSubmitting: Boolean,
    error: MasterDataErrorKind?,
    onSave: (TextileFormInput) -> Unit,
    onDismiss: () -> Unit,
) {
    // Non-null only in edit mode, and it decides the title, the initial stock-in field and the
    // existing-image flag.
    val item = (mode as? TextileFormMode.Edit)?.item
    // Turns a starting value into text state: Doubles go through trimNumber, other values use
    // toString, and null becomes an empty string. It is called only inside remember, so it runs
    // again only when the mode changes.
    fun text(value: Any?) = mutableStateOf(value?.let { if (it is Double) trimNumber(it) else it.toString() }.orEmpty())
    val identifier = remember(mode) { text(item?.identifier) }
    val nickname = remember(mode) { text(item?.nickname) }
    val material = remember(mode) { text(item?.material) }
    val color = remember(mode) { text(item?.color) }
    val sourceCountry = remember(mode) { text(item?.sourceCountry) }
    val widthM = remember(mode) { text(item?.widthM) }
    val weightGsm = remember(mode) { text(item?.weightGsm) }
    val meters = remember(mode) { text(item?.meters) }
    val yards = remember(mode) { text(item?.yards) }
    val cargoLocation = remember(mode) { text(item?.cargoLocation) }
    val lowStock = remember(mode) { text(item?.lowStockThresholdMeters) }
    val certName = remember(mode) { text(item?.certificationName) }
    val certCode = remember(mode) { text(item?.certificationCode) }
    // Null means no time was chosen, and the field then shows the default hint.
    val stockInAt = remember(mode) { mutableStateOf<String?>(null) }
    // The image picks start empty even when editing, so the saved image is only replaced or
    // removed when the user acts in the picker.
    val imageBytes = remember(mode) { mutableStateOf<ByteArray?>(null) }
    val imageMime = remember(mode) { mutableStateOf<String?>(null) }
    val imageName = remember(mode) { mutableStateOf<String?>(null) }
    val removeImage = remember(mode) { mutableStateOf(false) }
    // On save, only the numeric fields (width, weight, yards, meters, threshold) are trimmed. The
    // text fields go out as typed.
    MasterFormDialog(
        titleRes = if (item == null) R.string.textile_form_title_create else R.string.textile_form_title_edit,
        isSubmitting = isSubmitting,
        error = error,
        onDismiss = onDismiss,
        onSave = {
            onSave(
                TextileFormInput(
                    identifier = identifier.value, nickname = nickname.value, material = material.value,
                    color = color.value, sourceCountry = sourceCountry.value, widthM = widthM.value.trim(),
                    weightGsm = weightGsm.value.trim(), yards = yards.value.trim(), meters = meters.value.trim(),
                    cargoLocation = cargoLocation.value, lowStockThresholdMeters = lowStock.value.trim(),
                    certificationName = certName.value, certificationCode = certCode.value,
                    initialStockInAt = stockInAt.value, imageBytes = imageBytes.value, imageMime = imageMime.value,
                    imageFileName = imageName.value, removeImage = removeImage.value,
                ),
            )
        },
    ) {
        FormField(R.string.textile_field_identifier, identifier.value, { identifier.value = it })
        FormField(R.string.textile_field_nickname, nickname.value, { nickname.value = it })
        FormField(R.string.textile_field_material, material.value, { material.value = it })
        FormField(R.string.textile_field_color, color.value, { color.value = it })
        FormField(R.string.textile_field_source_country, sourceCountry.value, { sourceCountry.value = it })
        FormField(R.string.textile_field_width, widthM.value, { widthM.value = it })
        FormField(R.string.textile_field_weight_gsm, weightGsm.value, { weightGsm.value = it })
        // Typing meters also rewrites yards whenever LengthConvert.metersToYardsInput returns a
        // value. When it returns null, for example for text that does not parse, yards keeps its
        // last value. Writing yards.value directly does not call the yards field's onChange, so
        // the two fields cannot keep updating each other.
        FormField(R.string.textile_unit_meters, meters.value, {
            meters.value = it
            LengthConvert.metersToYardsInput(it.trim())?.let { yd -> yards.value = yd }
        })
        // Works the same way in reverse: a convertible yards entry rewrites meters, and a null
        // result leaves meters unchanged.
        FormField(R.string.textile_unit_yards, yards.value, {
            yards.value = it
            LengthConvert.yardsToMetersInput(it.trim())?.let { m -> meters.value = m }
        })
        FormField(R.string.textile_field_cargo_location, cargoLocation.value, { cargoLocation.value = it })
        FormField(R.string.textile_field_low_stock_threshold, lowStock.value, { lowStock.value = it })
        FormField(R.string.textile_field_certification_name, certName.value, { certName.value = it })
        FormField(R.string.textile_field_certification_code, certCode.value, { certCode.value = it })
        // The initial stock-in time is offered only when creating, so stockInAt stays null in edit
        // mode.
        if (item == null) {
            StockInDateTimeField(
                label = stringResource(R.string.stock_in_initial_label),
                value = stockInAt.value,
                defaultHint = stringResource(R.string.stock_in_default_now),
                enabled = true,
                onChange = { stockInAt.value = it },
            )
        }
        // Reports an existing image only when the edited item has an imageFileId, so the create
        // form always starts with none.
        ImagePickerField(item?.imageFileId != null, imageBytes, imageMime, imageName, removeImage, ::loadTextileImage)
    }
}
