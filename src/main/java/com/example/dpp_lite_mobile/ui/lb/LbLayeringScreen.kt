/*
 * Shows the layering screen in two modes, both driven by the view model's state: a list of work
 * schedules, and the detail editor for one batch once it is open or loading. The screen refreshes
 * once when it enters composition and then reads everything from vm.state. Saves and action errors
 * appear as toasts, and each is cleared through the view model after it is shown. Back navigation
 * and bundle removal go through confirmation dialogs kept in local remembered state, so going back
 * from an edited, unsaved batch asks first. All error kinds turn into strings in one place,
 * layeringErrorRes, which serves both toasts and the load-error text.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbWorkScheduleDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleItemSummaryDto
import com.example.dpp_lite_mobile.ui.common.WasteTreatmentField
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * Layering and bundling: the work schedules with their batches; a batch opens its sequences
 * (layers, fabric waste and its treatment) and bundles (pcs, cutting table), saved together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LbLayeringScreen(onBack: () -> Unit, vm: LbLayeringViewModel = viewModel()) {
    // Each new state value recomposes the screen, and every branch below reads this one snapshot,
    // so the spinner, list, detail and dialogs always agree with each other.
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    // Whether the discard-changes dialog is showing. remember keeps it only while this composable
    // stays in composition, so it does not survive a configuration change.
    val discardAsked = remember { mutableStateOf(false) }
    // The bundle waiting for confirmation before removal; null means no dialog. The whole draft is
    // held so the confirm button can pass its key to removeBundle.
    val bundleToRemove = remember { mutableStateOf<LbBundleDraft?>(null) }
    // Detail mode counts as open while the detail is still loading. The list is then hidden, and
    // back closes the pending item instead of leaving the screen.
    val open = state.openItem != null || state.detailLoading

    // Keyed on Unit, so the schedule list loads once on entry and not on every recomposition.
    LaunchedEffect(Unit) { vm.refresh() }
    // Reruns whenever the event changes. Consuming resets the event, so a later Saved sets a
    // changed key and shows its toast again; without that, a second save would not change the key
    // and would show nothing.
    LaunchedEffect(state.event) {
        if (state.event == LbLayeringEvent.Saved) {
            Toast.makeText(context, R.string.lb_layering_saved, Toast.LENGTH_SHORT).show()
            vm.consumeEvent()
        }
    }
    // Each non-null action error is shown once as a long toast and then cleared, so an identical
    // error later changes the key again and is shown too.
    LaunchedEffect(state.actionError) {
        state.actionError?.let {
            Toast.makeText(context, layeringErrorRes(it), Toast.LENGTH_LONG).show()
            vm.consumeActionError()
        }
    }
    // The handler for the top-bar arrow. With an open, edited batch it asks before discarding.
    // With an open, unedited batch it closes the batch at once. From the list it leaves the screen
    // through onBack.
    val back = {
        when {
            open && state.dirty -> discardAsked.value = true
            open -> vm.closeItem()
            else -> onBack()
        }
    }

    Scaffold(
        containerColor = qcPageBackground,
        topBar = {
            TopAppBar(
                title = { Text(state.openItem?.batchId ?: stringResource(R.string.lb_layering_title)) },
                navigationIcon = { IconButton(onClick = back, content = ComposableSingletons_LbLayeringActivityKt.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Branch order decides what shows. Detail loading wins over everything. List loading
            // shows the spinner only when no batch is open. An open batch wins over a load error.
            // The empty text appears only when nothing is loading, no batch is open and there is
            // no load error.
            when {
                state.detailLoading || (state.loading && !open) ->
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                open -> LayeringDetail(state, vm) { bundleToRemove.value = it }
                // The load error is shown with a retry button; this branch runs only after the
                // open check, so an error never hides an open batch.
                state.loadError != null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(layeringErrorRes(state.loadError!!)), color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = LbRefreshAction(vm), content = ComposableSingletons_LbLayeringActivityKt.retryButtonLabel)
                }
                state.schedules.isEmpty() -> Text(
                    stringResource(R.string.lb_layering_empty),
                    Modifier.align(Alignment.Center),
                    color = qcMutedText,
                )
                else -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Item keys are the schedule ids, so each card keeps its Compose state tied to
                    // its schedule when the list changes. Ids must be unique, because LazyColumn
                    // rejects duplicate keys.
                    val content = LbItemContent(state.schedules, vm)
                    items(state.schedules.size, key = { state.schedules[it].id }) { content(this, it) }
                }
            }
        }
    }

    // Confirming discards the unsaved edits by closing the batch. Dismissing or cancelling only
    // hides the dialog, and the drafts stay open.
    if (discardAsked.value) {
        AlertDialog(
            onDismissRequest = { discardAsked.value = false },
            title = ComposableSingletons_LbLayeringActivityKt.discardDialogTitle,
            text = ComposableSingletons_LbLayeringActivityKt.discardDialogText,
            confirmButton = {
                TextButton(
                    onClick = { discardAsked.value = false; vm.closeItem() },
                    content = ComposableSingletons_LbLayeringActivityKt.discardConfirmButtonLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = { discardAsked.value = false }, content = ComposableSingletons_LbLayeringActivityKt.cancelButtonLabel)
            },
        )
    }
    // Removal happens only on confirmation. The pending bundle is cleared in the same click, so
    // the dialog closes as the bundle is removed.
    bundleToRemove.value?.let { bundle ->
        AlertDialog(
            onDismissRequest = { bundleToRemove.value = null },
            title = { Text(stringResource(R.string.lb_layering_delete_bundle_title)) },
            text = { Text(stringResource(R.string.lb_layering_delete_bundle_body)) },
            confirmButton = {
                TextButton(onClick = { bundleToRemove.value = null; vm.removeBundle(bundle.key) }) {
                    // The error color marks removal as destructive, set apart from the neutral
                    // cancel button.
                    Text(stringResource(R.string.lb_layering_remove), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { bundleToRemove.value = null }, content = ComposableSingletons_LbLayeringActivityKt.cancelButtonLabel)
            },
        )
    }
}

/**
 * Renders the open batch as one scrolling list: a header with totals, the sequence rows, the
 * bundle rows and their add buttons, with the save button below the list. Draws nothing if
 * openItem is null.
 */
@Composable
private fun LayeringDetail(state: LbLayeringUiState, vm: LbLayeringViewModel, onRemoveBundle: (LbBundleDraft) -> Unit) {
    val item = state.openItem ?: return
    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the list the space left above the save button, so the button stays
        // visible however long the list grows.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                // Identifier, name and color are joined with a middle dot into one header line.
                Text("${item.garmentIdentifier} · ${item.garmentName} · ${item.garmentColor}", color = qcStrongText, fontWeight = FontWeight.SemiBold)
                Text(stringResource(R.string.lb_layering_quantity, item.quantity), color = qcMutedText)
                // Both the totals and the warning line below turn to the error color whenever
                // state.exceedsLayers is set, so the problem shows before the user saves.
                Text(
                    stringResource(R.string.lb_layering_totals, state.totalLayers, state.totalPcs),
                    color = if (state.exceedsLayers) MaterialTheme.colorScheme.error else qcMutedText,
                )
                if (state.exceedsLayers) Text(stringResource(R.string.lb_layering_error_exceeds), color = MaterialTheme.colorScheme.error)
            }
            item(content = ComposableSingletons_LbLayeringActivityKt.sequencesSectionLabel)
            if (state.sequences.isEmpty()) item(content = ComposableSingletons_LbLayeringActivityKt.noSequencesLine)
            val sequenceRow = LbLayeringSequenceItem(state.sequences, vm)
            // Keys get an "s" prefix here and a "b" prefix for bundles, so a sequence and a bundle
            // with the same draft key never collide in this single LazyColumn.
            items(
                state.sequences.size,
                key = LbLayeringSequenceKey(state.sequences) { _, s -> "s${s.key}" },
                contentType = LbLayeringSequenceContentType(state.sequences),
            ) { sequenceRow.invoke(this, it) }
            item {
                OutlinedButton(onClick = LbLayeringAddSequence(vm), shape = appButtonShape) {
                    Text(stringResource(R.string.lb_layering_add_sequence))
                }
            }
            item(content = ComposableSingletons_LbLayeringActivityKt.bundlesSectionLabel)
            // A placeholder line stands in for the bundle rows when there are none, as the
            // sequence section does above.
            if (state.bundles.isEmpty()) item(content = ComposableSingletons_LbLayeringActivityKt.noBundlesLine)
            val bundleRow = LbLayeringBundleItem(state.bundles, vm, onRemoveBundle)
            items(
                state.bundles.size,
                key = LbLayeringBundleKey(state.bundles) { _, b -> "b${b.key}" },
                contentType = LbLayeringBundleContentType(state.bundles),
            ) { bundleRow.invoke(this, it) }
            item {
                OutlinedButton(onClick = LbLayeringAddBundle(vm), shape = appButtonShape) {
                    Text(stringResource(R.string.lb_layering_add_bundle))
                }
            }
        }
        // Save is enabled only when the drafts are valid (canSave) and there are unsaved edits
        // (dirty), so an unchanged batch cannot be saved again.
        Button(
            onClick = vm::save,
            enabled = state.canSave && state.dirty,
            modifier = Modifier.fillMaxWidth().padding(16.dp).height(48.dp),
            shape = appButtonShape,
            content = ComposableSingletons_LbLayeringActivityKt.saveButtonLabel,
        )
    }
}

/** A work schedule with its batches; tapping a batch opens it. */
@Composable
internal fun ScheduleCard(dto: LbWorkScheduleDto, onOpen: (LbWorkScheduleItemSummaryDto) -> Unit) {
    LayeringCard {
        // A blank PO number or title is dropped before joining. With only one present there is no
        // stray separator; with both blank the header text is empty.
        Text(listOf(dto.poNumber, dto.title).filter { it.isNotBlank() }.joinToString(" · "), color = qcStrongText, fontWeight = FontWeight.Bold)
        dto.dueDate?.let { Text(stringResource(R.string.lb_layering_due, it), color = qcMutedText) }
        // Each batch row is clickable as a whole and passes its summary to onOpen. padding comes
        // after clickable, so the touch area includes the padding.
        dto.items.forEach { item ->
            Column(Modifier.fillMaxWidth().clickable { onOpen(item) }.padding(vertical = 6.dp)) {
                Text("${item.batchId} · ${item.garmentName} ${item.garmentColor}", fontWeight = FontWeight.SemiBold)
                Text(
                    stringResource(R.string.lb_layering_batch_summary, item.quantity, item.totalLayers, item.bundleCount, item.totalBundlePcs),
                    color = qcMutedText,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/** One sequence draft: its layers, fabric waste and the waste's treatment. */
@Composable
internal fun SequenceCard(
    number: Int,
    draft: LbSequenceDraft,
    onLayers: (String) -> Unit,
    onWaste: (String) -> Unit,
    onDisposal: (String) -> Unit,
    onTreatment: (com.example.dpp_lite_mobile.ui.common.WasteTreatment?) -> Unit,
    onRemove: () -> Unit,
) {
    LayeringCard {
        RowHeader(number, draft.author, onRemove)
        // A blank field is not flagged, so a fresh row is not red. Only text that the draft fails
        // to turn into layers is marked as an error.
        OutlinedTextField(
            value = draft.layerCount,
            onValueChange = onLayers,
            label = { Text(stringResource(R.string.lb_layering_field_layers)) },
            isError = draft.layerCount.isNotBlank() && draft.layers == null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // Unlike the layers field, the error flag comes from wasteValid alone, with no blank check
        // in this card.
        OutlinedTextField(
            value = draft.fabricWaste,
            onValueChange = onWaste,
            label = ComposableSingletons_LbLayeringActivityKt.wasteFieldLabel,
            placeholder = ComposableSingletons_LbLayeringActivityKt.wastePlaceholderText,
            isError = !draft.wasteValid,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The shared field reports treatment and disposal method through separate callbacks, and
        // this card passes each one straight through.
        WasteTreatmentField(draft.wasteTreatment, draft.disposalMethod, onTreatment, onDisposal, Modifier.fillMaxWidth())
    }
}

/** One bundle draft: its pcs and cutting table. */
@Composable
internal fun BundleCard(
    number: Int,
    draft: LbBundleDraft,
    onPcs: (String) -> Unit,
    onCuttingTable: (String) -> Unit,
    onRemove: () -> Unit,
) {
    LayeringCard {
        RowHeader(number, draft.author, onRemove)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Same rule as the layers field: blank is allowed while typing, and only text that
            // fails to become pcsValue is marked.
            OutlinedTextField(
                value = draft.pcs,
                onValueChange = onPcs,
                label = { Text(stringResource(R.string.lb_layering_field_pcs)) },
                isError = draft.pcs.isNotBlank() && draft.pcsValue == null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            // The cutting table has no inline error state; it is free text without a number
            // keyboard.
            OutlinedTextField(
                value = draft.cuttingTableNo,
                onValueChange = onCuttingTable,
                label = ComposableSingletons_LbLayeringActivityKt.tableFieldLabel,
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun RowHeader(number: Int, author: LbRowAuthor, onRemove: () -> Unit) {
    // The badge takes the remaining width (weight 1f), which pushes the remove button to the end
    // of the row.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.lb_layering_row_number, number), fontWeight = FontWeight.Bold, color = qcStrongText)
        Spacer(Modifier.width(8.dp))
        // This when is used as a value, so it must be exhaustive; these three cases are every
        // LbRowAuthor kind, and only Mobile carries a name to show.
        Text(
            when (author) {
                is LbRowAuthor.Mobile -> stringResource(R.string.lb_layering_badge_mobile, author.name)
                LbRowAuthor.Pc -> stringResource(R.string.lb_layering_badge_pc)
                LbRowAuthor.Unsaved -> stringResource(R.string.lb_layering_badge_unsaved)
            },
            color = qcMutedText,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.weight(1f),
        )
        IconButton(onClick = onRemove, content = ComposableSingletons_LbLayeringActivityKt.removeRowIcon)
    }
}

@Composable
private fun LayeringCard(content: @Composable () -> Unit) {
    // Every layering card shares this fill, a one-pixel-wide border and 12 dp padding with 6 dp
    // spacing, so schedules, sequences and bundles look the same.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

/**
 * The when is exhaustive, so a new LbLayeringError kind fails to compile until it gets a string
 * here. ExceedsLayers uses the same string as the warning in the detail header.
 */
private fun layeringErrorRes(error: LbLayeringError): Int = when (error) {
    LbLayeringError.ItemNotFound -> R.string.lb_layering_error_item_not_found
    LbLayeringError.InvalidLayerCount -> R.string.lb_layering_error_layer_count
    LbLayeringError.InvalidBundlePcs -> R.string.lb_layering_error_bundle_pcs
    LbLayeringError.MissingCuttingTable -> R.string.lb_layering_error_cutting_table
    LbLayeringError.ExceedsLayers -> R.string.lb_layering_error_exceeds
    LbLayeringError.InvalidFabricWaste -> R.string.lb_layering_error_waste
    LbLayeringError.Validation -> R.string.lb_accounts_error_validation
    LbLayeringError.Network -> R.string.lb_bartack_error_network
    LbLayeringError.Unknown -> R.string.lb_bartack_error_unknown
}
