/*
 * Shows either a searchable catalogue of task templates or, once the view model reports an opened
 * template, that template's item list with selection, bulk type setting, reordering, editing and
 * deleting. All data comes from the view model's state flow. The screen itself holds only which
 * dialog is open and whether the type picker is shown. Dialogs call view model methods and do not
 * close themselves on save: a reported event clears the dialog and shows a short toast. A reported
 * action error only shows a toast, so the dialog stays open with its input for another try. Each
 * event and error is handed back through its consume call once shown.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbTaskTemplateDto
import com.example.dpp_lite_mobile.network.LbTemplateItemDto
import com.example.dpp_lite_mobile.network.LbTemplateItemRequest
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText

/** Task templates: the catalogue, and the item library of the opened template. */
@Composable
fun LbTasksScreen(onClose: () -> Unit, vm: LbTasksViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    // Kept as a MutableState holder rather than a delegated var, so the same holder can be passed
    // whole to the template row builder below as well as being set by the button and dialog
    // lambdas here.
    val dialog = remember { mutableStateOf<LbTaskDialog?>(null) }
    var typePicker by remember { mutableStateOf(false) }
    // Null means the catalogue view. When it is non-null it switches the title, the back action,
    // the add button and the body to the opened template.
    val open = state.openTemplate

    // Keyed on Unit, so it runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }
    // Reruns only when the event value changes, and a null event returns at once. The when has no
    // else branch, so every LbTasksEvent case must map to a message here or this will not compile.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        // Closing the dialog before the toast means whichever dialog started the action goes away
        // once it succeeds.
        dialog.value = null
        val message = when (event) {
            LbTasksEvent.TemplateCreated -> R.string.lb_tasks_template_created
            LbTasksEvent.TemplateRenamed -> R.string.lb_tasks_template_renamed
            LbTasksEvent.TemplateDeleted -> R.string.lb_tasks_template_deleted
            LbTasksEvent.TemplateDuplicated -> R.string.lb_tasks_template_duplicated
            LbTasksEvent.ItemSaved -> R.string.lb_tasks_item_saved
            LbTasksEvent.ItemDeleted -> R.string.lb_tasks_item_deleted
            LbTasksEvent.Reordered -> R.string.lb_tasks_reordered
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        vm.consumeEvent()
    }
    // Unlike events, errors leave the dialog open, so a failed save or delete can be retried
    // without retyping.
    LaunchedEffect(state.actionError) {
        val error = state.actionError ?: return@LaunchedEffect
        Toast.makeText(context, lbErrorRes(error), Toast.LENGTH_LONG).show()
        vm.consumeActionError()
    }

    // Back and the add button both branch on the opened template. With one open, back returns to
    // the catalogue rather than leaving the screen, and add creates an item rather than a
    // template.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(open?.name ?: stringResource(R.string.lb_tasks_title)) },
                navigationIcon = {
                    IconButton(onClick = { if (open != null) vm.closeTemplate() else onClose() }, content = backIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
        containerColor = qcPageBackground,
        floatingActionButton = {
            FloatingActionButton(
                onClick = { dialog.value = if (open != null) LbTaskDialog.CreateItem else LbTaskDialog.CreateTemplate },
                content = addIcon,
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            if (open == null) {
                OutlinedTextField(
                    value = state.query,
                    onValueChange = remember(vm) { LbTasksScreenSetQueryReference(vm) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.lb_tasks_search_hint)) },
                    trailingIcon = if (state.query.isEmpty()) null else {
                        { IconButton(onClick = { vm.setQuery("") }, content = clearSearchIcon) }
                    },
                    singleLine = true,
                )
                val templates = state.visibleTemplates
                // Branches are tested in order against the full list before the filtered one. That
                // way an empty catalogue and a search with no hits show different messages. For
                // example, three templates with none matching the query reach the no-match line.
                when {
                    // The spinner and the error only appear while nothing has loaded. Once
                    // templates exist, a later refresh or failure keeps the list on screen.
                    state.loading && state.templates.isEmpty() -> Loading()
                    state.loadError != null && state.templates.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // state is read through a delegate, so the null check above cannot
                            // smart cast it and the value is asserted instead.
                            Text(stringResource(lbErrorRes(state.loadError!!)), color = MaterialTheme.colorScheme.error)
                            TextButton(onClick = { vm.refresh() }, content = retryTextButton)
                        }
                    }
                    state.templates.isEmpty() -> EmptyLine(R.string.lb_tasks_empty)
                    templates.isEmpty() -> EmptyLine(R.string.lb_tasks_no_match)
                    else -> {
                        // The row builder is rebuilt from the filtered list on each composition
                        // and is given the dialog holder so rows can open dialogs.
                        val row = LbTasksScreenItemContent(templates, vm, dialog)
                        LazyColumn(
                            contentPadding = PaddingValues(vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Rows are keyed by template id, so ids in the visible list must be
                            // unique or LazyColumn throws on a duplicate key.
                            items(templates.size, key = { templates[it].id }) { with(row) { invoke(it) } }
                        }
                    }
                }
            } else {
                // The selection bar is hidden for a template with no items.
                if (state.items.isNotEmpty()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = state.allItemsSelected,
                            onCheckedChange = { ToggleSelectAllItemsReference(vm)() },
                        )
                        Text(
                            stringResource(R.string.lb_tasks_selected_count, state.selectedItemIds.size),
                            modifier = Modifier.weight(1f),
                            color = qcMutedText,
                        )
                        OutlinedButton(
                            onClick = { typePicker = true },
                            enabled = state.selectedItemIds.isNotEmpty() && !state.submitting,
                            content = setTypeOutlinedButtonText,
                        )
                    }
                }
                when {
                    // As with templates, the spinner shows only until the first items arrive.
                    // After that a reload keeps the old rows visible.
                    state.itemsLoading && state.items.isEmpty() -> Loading()
                    state.items.isEmpty() -> EmptyLine(R.string.lb_tasks_no_items)
                    else -> {
                        val row = ItemsIndexedItemContent(
                            items = state.items,
                            state = state,
                            onToggleSelect = ToggleItemSelectionReference(vm),
                            onEdit = { dialog.value = LbTaskDialog.EditItem(it) },
                            onDelete = { dialog.value = LbTaskDialog.DeleteItem(it) },
                            onMove = MoveItemReference(vm),
                        )
                        LazyColumn(
                            contentPadding = PaddingValues(vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // The lazy item scope is passed explicitly to the row content. Item
                            // ids must be unique for the same reason as template ids.
                            items(state.items.size, key = { state.items[it].id }) { row(this, it) }
                        }
                    }
                }
            }
        }
    }

    if (typePicker) {
        TypePickerDialog(
            onDismiss = { typePicker = false },
            onApply = { type -> typePicker = false; vm.bulkSetFlag(type?.field) },
        )
    }
    when (val current = dialog.value) {
        // An empty initial name means the save button starts disabled until something non-blank is
        // typed.
        LbTaskDialog.CreateTemplate -> NameDialog(R.string.lb_tasks_new_template, "", state.submitting, { dialog.value = null }) {
            vm.createTemplate(it)
        }
        is LbTaskDialog.RenameTemplate -> NameDialog(
            R.string.lb_tasks_rename_template, current.template.name, state.submitting, { dialog.value = null },
        ) { vm.renameTemplate(current.template.id, it) }
        is LbTaskDialog.DeleteTemplate -> LbConfirmDialog(
            titleRes = R.string.lb_tasks_delete_template_title,
            body = stringResource(R.string.lb_tasks_delete_template_body, current.template.name),
            submitting = state.submitting,
            onDismiss = { dialog.value = null },
            onConfirm = { vm.deleteTemplate(current.template.id) },
        )
        // A null id goes to the same save call as an edit, with the edited item's id given in its
        // place.
        LbTaskDialog.CreateItem -> ItemDialog(null, state.submitting, { dialog.value = null }) { vm.saveItem(null, it) }
        is LbTaskDialog.EditItem -> ItemDialog(current.item, state.submitting, { dialog.value = null }) {
            vm.saveItem(current.item.id, it)
        }
        is LbTaskDialog.DeleteItem -> LbConfirmDialog(
            titleRes = R.string.lb_tasks_delete_item_title,
            body = stringResource(R.string.lb_tasks_delete_item_body, current.item.name),
            submitting = state.submitting,
            onDismiss = { dialog.value = null },
            onConfirm = { vm.deleteItem(current.item.id) },
        )
        null -> Unit
    }
}

@Composable
private fun Loading() = Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }

/** A template of the catalogue: its name and summary, opened by a tap, with a menu of actions. */
@Composable
fun TemplateCard(
    template: LbTaskTemplateDto,
    onOpen: () -> Unit,
    onRename: () -> Unit,
    onDuplicate: () -> Unit,
    onDelete: () -> Unit,
) {
    var menu by remember { mutableStateOf(false) }
    // The whole card opens the template, while the trailing menu button handles its own taps for
    // rename, duplicate and delete.
    LbCard(Modifier.clickable(onClick = onOpen)) {
        Column(Modifier.weight(1f)) {
            Text(template.name, fontWeight = FontWeight.SemiBold, color = qcStrongText)
            Text(
                stringResource(R.string.lb_tasks_template_summary, template.taskCount, formatLak(template.totalUnitPrice)),
                style = MaterialTheme.typography.bodySmall,
                color = qcMutedText,
            )
        }
        Box {
            IconButton(onClick = { menu = true }, content = moreVertIcon)
            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                // Each menu entry closes the menu before running its action, so the menu is not
                // left expanded behind a dialog.
                DropdownMenuItem(text = renameText, onClick = { menu = false; onRename() })
                DropdownMenuItem(text = duplicateText, onClick = { menu = false; onDuplicate() })
                DropdownMenuItem(text = deleteText, onClick = { menu = false; onDelete() })
            }
        }
    }
}

/** An item of the opened template: its place, name, price and task type, with move and edit actions. */
@Composable
fun ItemCard(
    item: LbTemplateItemDto,
    index: Int,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    selected: Boolean,
    onToggleSelect: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onMove: (Int) -> Unit,
) {
    // Menu state belongs to each card on its own, so opening one card's menu leaves the others
    // closed.
    var menu by remember { mutableStateOf(false) }
    // A null type means no icon, no type label and muted price text.
    val type = LbTaskType.of(item)
    LbCard {
        Checkbox(checked = selected, onCheckedChange = { onToggleSelect() })
        type?.let { t ->
            val vector = materialIconFor(t)
            val modifier = Modifier.padding(end = 8.dp).size(20.dp)
            // A material vector is preferred. When there is none, the drawable lookup must return
            // one, otherwise the assertion throws.
            if (vector != null) Icon(vector, null, modifier, tint = t.tint) else Icon(painterResource(drawableIconFor(t)!!), null, modifier, tint = t.tint)
        }
        Column(Modifier.weight(1f)) {
            Text(
                stringResource(R.string.lb_tasks_item_number, index) + "  " + item.name,
                fontWeight = FontWeight.SemiBold,
                color = qcStrongText,
            )
            // For example, a price of 1500 with a type gives the formatted price, then " LAK",
            // then "  ·  " and the type label. Without a type the text stops after " LAK".
            Text(
                formatLak(item.unitPrice) + " LAK" + (type?.let { "  ·  " + stringResource(it.labelRes) } ?: ""),
                style = MaterialTheme.typography.bodySmall,
                color = type?.tint ?: qcMutedText,
            )
        }
        // The card only reports a step of -1 or +1. Whether a move is allowed comes from the
        // caller through the two flags.
        IconButton(onClick = { onMove(-1) }, enabled = canMoveUp, content = moveUpIcon)
        IconButton(onClick = { onMove(1) }, enabled = canMoveDown, content = moveDownIcon)
        Box {
            IconButton(onClick = { menu = true }, content = moreVertIconMenu)
            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                DropdownMenuItem(text = editText, onClick = { menu = false; onEdit() })
                DropdownMenuItem(text = deleteTextMenu, onClick = { menu = false; onDelete() })
            }
        }
    }
}

@Composable
private fun LbCard(modifier: Modifier = Modifier, content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) {
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Row(Modifier.padding(start = 12.dp, top = 6.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically, content = content)
    }
}

@Composable
private fun NameDialog(title: Int, initial: String, submitting: Boolean, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    var name by remember { mutableStateOf(initial) }
    // While a request is in flight, tapping outside and the cancel button are both ignored, so the
    // dialog cannot vanish mid-request.
    AlertDialog(
        onDismissRequest = { if (!submitting) onDismiss() },
        title = { Text(stringResource(title)) },
        text = { OutlinedTextField(value = name, onValueChange = { name = it }, label = fieldNameText, singleLine = true) },
        confirmButton = {
            TextButton(onClick = { onSave(name) }, enabled = name.isNotBlank() && !submitting, content = saveTextButton)
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !submitting, content = cancelTextButton) },
    )
}

@Composable
private fun ItemDialog(item: LbTemplateItemDto?, submitting: Boolean, onDismiss: () -> Unit, onSave: (LbTemplateItemRequest) -> Unit) {
    var name by remember { mutableStateOf(item?.name.orEmpty()) }
    var price by remember { mutableStateOf(item?.unitPrice?.toString().orEmpty()) }
    var qr by remember { mutableStateOf(item?.qrScanTracked ?: false) }
    var qc by remember { mutableStateOf(item?.isQcTask ?: false) }
    var packing by remember { mutableStateOf(item?.isPackingTask ?: false) }
    // An empty field or a number too large for Long parses to null and disables save, so the
    // fallback to 0 below is not reached through the button.
    val unitPrice = price.toLongOrNull()
    AlertDialog(
        onDismissRequest = { if (!submitting) onDismiss() },
        title = { Text(stringResource(if (item == null) R.string.lb_tasks_new_item else R.string.lb_tasks_edit_item)) },
        text = {
            Column {
                LbField(R.string.lb_inventory_field_name, name) { name = it }
                // Only digits are kept, so typing "1,500" stores "1500", and signs or decimals
                // cannot be entered.
                LbField(R.string.lb_tasks_field_unit_price, price) { v -> price = v.filter { it.isDigit() } }
                FlagRow(R.string.lb_tasks_field_qr_tracked, qr) { qr = it }
                FlagRow(R.string.lb_tasks_field_qc_task, qc) { qc = it }
                FlagRow(R.string.lb_tasks_field_packing_task, packing) { packing = it }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(
                        LbTemplateItemRequest(
                            name = name.trim(),
                            unitPrice = unitPrice ?: 0,
                            electricityWatts = item?.electricityWatts,
                            waterLiters = item?.waterLiters,
                            masterEquipmentId = item?.masterEquipmentId,
                            qrScanTracked = qr,
                            isQcTask = qc,
                            isPackingTask = packing,
                            isBartackTask = item?.isBartackTask ?: false,
                            isIroningTask = item?.isIroningTask ?: false,
                        ),
                    )
                },
                enabled = name.isNotBlank() && unitPrice != null && !submitting,
                content = saveTextButtonDialog,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !submitting, content = cancelTextButtonDialog) },
    )
}

@Composable
private fun FlagRow(label: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onChange)
        Text(stringResource(label))
    }
}

/** The bulk flag choice: one task type for every selected item, or none to clear them. */
@Composable
private fun TypePickerDialog(onDismiss: () -> Unit, onApply: (LbTaskType?) -> Unit) {
    // Starts at none on every opening, so applying without a choice clears the type of every
    // selected item.
    var choice by remember { mutableStateOf<LbTaskType?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.lb_tasks_set_type_title)) },
        text = {
            Column {
                Text(stringResource(R.string.lb_tasks_type_section), color = qcMutedText)
                TypeOption(stringResource(R.string.lb_tasks_type_none), stringResource(R.string.lb_tasks_type_none_desc), choice == null) {
                    choice = null
                }
                // Options follow the declaration order of LbTaskType, after the none option.
                LbTaskType.entries.forEach { type ->
                    TypeOption(stringResource(type.labelRes), stringResource(type.descriptionRes), choice == type) { choice = type }
                }
            }
        },
        confirmButton = { TextButton(onClick = { onApply(choice) }, content = applyTextButton) },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelTextButtonConfirm) },
    )
}

@Composable
private fun TypeOption(label: String, description: String, selected: Boolean, onSelect: () -> Unit) {
    // The row and the radio button share one handler, so a tap anywhere on the row selects the
    // option.
    Row(Modifier.fillMaxWidth().clickable(onClick = onSelect), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = onSelect)
        Column {
            Text(label)
            Text(description, style = MaterialTheme.typography.bodySmall, color = qcMutedText)
        }
    }
}
