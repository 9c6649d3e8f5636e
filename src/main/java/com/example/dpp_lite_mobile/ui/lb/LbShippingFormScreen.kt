/*
 * Shows a shipping form whose content comes entirely from LbShippingFormViewModel's state flow.
 * While loading it shows a spinner, on a load error a message with a retry, and otherwise the form
 * body. The body lets the user pick a destination and edit its name and address, add or remove
 * batches, choose a schedule and garment for each batch, and fill per-size quantities and box ids.
 * Every edit goes back to the view model through callbacks keyed by batch key and row key, and the
 * screen only redraws the state it gets back. The saved flag and submit errors are handled once
 * each: a toast is shown and the matching consume method is called.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.Avatar
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * Entry composable for the form; onClose is wired to the back arrow only, and onSaved is called
 * after a successful save, once its toast has been shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LbShippingFormScreen(
    vm: LbShippingFormViewModel,
    onClose: () -> Unit,
    onSaved: () -> Unit
) {
    val state by vm.state.collectAsState()
    val context = LocalContext.current

    // Keyed on state.saved, so the block runs when the flag changes, not on every recomposition.
    // The order is toast, then consumeSaved, then onSaved, so the view model is told the event was
    // handled before control passes to the caller.
    LaunchedEffect(state.saved) {
        if (state.saved) {
            Toast.makeText(context, R.string.lb_ship_created, Toast.LENGTH_SHORT).show()
            vm.consumeSaved()
            onSaved()
        }
    }
    // Restarts whenever submitError changes to a new value. A null value does nothing, and a
    // non-null one is mapped to a string resource by shippingErrorRes and shown as a long toast
    // before consumeSubmitError is called.
    LaunchedEffect(state.submitError) {
        state.submitError?.let {
            Toast.makeText(context, shippingErrorRes(it), Toast.LENGTH_LONG).show()
            vm.consumeSubmitError()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.lb_shipping_form)) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground)
            )
        },
        containerColor = qcPageBackground
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Branch order matters: loading is checked first, so a load error stays hidden while a
            // reload is in progress, and the form only appears when neither flag applies.
            when {
                state.loading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                state.loadError != null -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The !! holds because this branch is chosen only when loadError is
                            // non-null.
                            Text(
                                text = stringResource(shippingErrorRes(state.loadError!!)),
                                modifier = Modifier.padding(horizontal = 24.dp),
                                color = MaterialTheme.colorScheme.error
                            )
                            Spacer(Modifier.height(12.dp))
                            // Retry calls loadLookups again; the screen falls back into the
                            // loading or form branch through state alone.
                            TextButton(onClick = vm::loadLookups) {
                                Text(stringResource(R.string.lb_ship_retry))
                            }
                        }
                    }
                }
                else -> ShippingFormBody(state, vm)
            }
        }
    }
}

/**
 * Splits the screen into a scrolling form area and a submit button pinned below it.
 */
@Composable
private fun ShippingFormBody(state: LbShipFormUiState, model: LbShippingFormViewModel) {
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the scroll area all height left over after the button and final spacer,
        // so the button stays on screen however long the form grows.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
        ) {
            Spacer(Modifier.height(8.dp))

            // Destination
            SectionLabel(R.string.lb_ship_destination)
            // The label comes from the destination whose id equals destinationId. If none matches,
            // for example when nothing is picked yet, it is the empty string, so the field shows
            // its placeholder. A destination named "A" at address "B" reads "A · B".
            val destLabel = state.destinations.firstOrNull { it.id == state.destinationId }
                ?.let { "${it.name} · ${it.address}" }.orEmpty()
            // Each menu item calls selectDestination and then dismiss, so the menu closes after
            // the choice has been sent to the view model.
            CompactDropdownField(
                value = destLabel,
                placeholder = stringResource(R.string.lb_ship_pick_destination),
                height = 48.dp
            ) { dismiss ->
                state.destinations.forEach { d ->
                    DropdownMenuItem(
                        text = { Text("${d.name} · ${d.address}") },
                        onClick = { model.selectDestination(d); dismiss() }
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // These two fields edit state.destinationName and state.destinationAddress directly,
            // separately from the dropdown selection above.
            LbField(R.string.lb_dest_field_name, state.destinationName) { model.setDestinationName(it) }
            LbField(R.string.lb_dest_field_address, state.destinationAddress) { model.setDestinationAddress(it) }

            // Batches
            SectionLabel(R.string.lb_ship_batches)
            // The whole state is passed to each block because a block needs state.schedules for
            // its work-order menu.
            state.batches.forEach { batch ->
                BatchBlock(state, batch, model)
            }
            // Adding a batch only calls the view model; the new block appears once state.batches
            // contains it.
            TextButton(onClick = model::addBatch, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.lb_ship_add_batch))
            }
            // The hint appears under the add button only while the batch list is empty.
            if (state.batches.isEmpty()) {
                Text(
                    text = stringResource(R.string.lb_ship_form_empty),
                    color = qcMutedText,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Spacer(Modifier.height(12.dp))
            // Totals are read as given from state.totalPcs and state.totalBoxes and passed to the
            // string resource in that order, pieces first.
            Text(
                text = stringResource(R.string.lb_ship_totals, state.totalPcs, state.totalBoxes),
                color = qcStrongText,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(Modifier.height(16.dp))
        }

        // Enablement comes only from state.canSubmit; the screen itself does no validation before
        // calling submit.
        Button(
            onClick = model::submit,
            enabled = state.canSubmit,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(48.dp),
            shape = appButtonShape
        ) { Text(stringResource(R.string.lb_ship_submit)) }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Draws one batch card: a header with a remove button, a work-order menu whose entries join
 * poNumber and title and drop blank parts (so "P1" with a blank title reads just "P1"), a garment
 * menu, the garment details, and the size rows or their loading or empty states.
 */
@Composable
private fun BatchBlock(
    state: LbShipFormUiState,
    batch: LbShipBatchDraft,
    model: LbShippingFormViewModel
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // While batchId is blank the header shows the generic new-batch text instead.
                Text(
                    text = batch.batchId.ifBlank { stringResource(R.string.lb_ship_new_batch) },
                    modifier = Modifier.weight(1f),
                    color = qcStrongText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.titleSmall
                )
                // The batch is removed by its key rather than its position in the list.
                IconButton(onClick = { model.removeBatch(batch.key) }) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }

            // Work order
            CompactDropdownField(
                value = batch.scheduleLabel,
                label = stringResource(R.string.lb_aw_field_schedule),
                placeholder = stringResource(R.string.lb_aw_pick_schedule),
                height = 44.dp
            ) { dismiss ->
                state.schedules.forEach { s ->
                    DropdownMenuItem(
                        text = { Text(listOf(s.poNumber, s.title).filter { it.isNotBlank() }.joinToString(" · ")) },
                        onClick = { model.selectSchedule(batch.key, s); dismiss() }
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            // Garment (batch id)
            val items = state.schedules.firstOrNull { it.id == batch.scheduleId }?.items ?: emptyList()
            // The garment choices are the items of the schedule whose id equals batch.scheduleId.
            // With no schedule picked, or no match, the list is empty and the dropdown is
            // disabled.
            Row(verticalAlignment = Alignment.CenterVertically) {
                CompactDropdownField(
                    value = batch.batchId,
                    label = stringResource(R.string.lb_aw_field_batch),
                    enabled = items.isNotEmpty(),
                    placeholder = stringResource(R.string.lb_aw_pick_batch),
                    height = 44.dp,
                    modifier = Modifier.weight(1f)
                ) { dismiss ->
                    items.forEach { item ->
                        DropdownMenuItem(
                            text = { Text("${item.batchId} · ${item.garmentName}") },
                            onClick = { model.selectBatch(batch.key, item); dismiss() }
                        )
                    }
                }
                // The garment image is shown only once an item has been chosen, meaning itemId is
                // non-null.
                if (batch.itemId != null) {
                    Spacer(Modifier.width(10.dp))
                    Avatar(
                        fileId = batch.garmentImageFileId,
                        size = 44.dp,
                        icon = Icons.Filled.Checkroom
                    )
                }
            }
            if (batch.itemId != null) {
                // Blank parts are dropped before joining, so identifier "G1", a blank name and
                // colour "Red" give "G1 · Red".
                val meta = listOf(batch.garmentIdentifier, batch.garmentName, batch.garmentColor)
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
                Text(
                    text = meta,
                    color = qcMutedText,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }

            // Sizes loading / rows
            when {
                // loadingSizes wins first. Next, a chosen item with no rows shows an
                // error-coloured notice. Otherwise the rows are drawn, which is nothing when no
                // item is chosen and rows are empty.
                batch.loadingSizes -> {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) { CircularProgressIndicator() }
                }
                batch.itemId != null && batch.rows.isEmpty() -> {
                    Text(
                        text = stringResource(R.string.lb_ship_no_sizes),
                        modifier = Modifier.padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                else -> batch.rows.forEach { row ->
                    SizeRow(batchKey = batch.key, draft = row, model = model)
                }
            }
        }
    }
}

/**
 * Each callback carries both batchKey and the row's own key, so the view model can find the row
 * inside the right batch.
 */
@Composable
private fun SizeRow(batchKey: Long, draft: LbShipRowDraft, model: LbShippingFormViewModel) {
    Column(modifier = Modifier.padding(top = 10.dp)) {
        Text(
            text = draft.sizeName,
            color = qcStrongText,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // The cell shows the raw text in draft.pcs but is marked as an error whenever
            // draft.pcsValue is null. Unparsable input therefore stays visible for correction
            // instead of being cleared.
            NumberCell(
                value = draft.pcs,
                labelRes = R.string.lb_ship_field_pcs,
                isError = draft.pcsValue == null,
                onValueChange = { model.setPcs(batchKey, draft.key, it) },
                modifier = Modifier.weight(1f)
            )
            // Same pattern as pieces: the raw text is boxCount and the error flag comes from
            // boxCountValue being null.
            NumberCell(
                value = draft.boxCount,
                labelRes = R.string.lb_ship_field_boxes,
                isError = draft.boxCountValue == null,
                onValueChange = { model.setBoxCount(batchKey, draft.key, it) },
                modifier = Modifier.weight(1f)
            )
            // Same pattern again: the raw text is pcsPerBox and the error flag comes from
            // pcsPerBoxValue being null.
            NumberCell(
                value = draft.pcsPerBox,
                labelRes = R.string.lb_ship_field_per_box,
                isError = draft.pcsPerBoxValue == null,
                onValueChange = { model.setPcsPerBox(batchKey, draft.key, it) },
                modifier = Modifier.weight(1f)
            )
        }
        // Box ids are edited as one single-line string. When draft.boxIdsMatch is false, both the
        // error outline and the mismatch text below the field appear.
        OutlinedTextField(
            value = draft.boxIdsText,
            onValueChange = { model.setBoxIdsText(batchKey, draft.key, it) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp)
                .heightIn(min = 56.dp),
            label = { Text(stringResource(R.string.lb_ship_field_box_ids)) },
            isError = !draft.boxIdsMatch,
            supportingText = {
                if (!draft.boxIdsMatch) {
                    Text(
                        stringResource(R.string.lb_ship_box_ids_mismatch),
                        color = MaterialTheme.colorScheme.error
                    )
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(10.dp)
        )
        // A disagreement between the quantities only produces a muted hint, not error styling, so
        // it does not mark any field as invalid.
        if (!draft.quantitiesAgree) {
            Text(
                text = stringResource(R.string.lb_ship_qty_hint),
                color = qcMutedText,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Shared numeric input. KeyboardType.Number only asks for a numeric keyboard and does not filter
 * the text, so typed or pasted non-digits still reach onValueChange and are flagged only through
 * isError.
 */
@Composable
private fun NumberCell(
    value: String,
    labelRes: Int,
    isError: Boolean,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.heightIn(min = 56.dp),
        label = { Text(stringResource(labelRes), style = MaterialTheme.typography.labelSmall) },
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
        shape = RoundedCornerShape(10.dp)
    )
}

/**
 * Adds 12dp of space above and 6dp below the heading, so consecutive sections are spaced evenly
 * without extra spacers at the call sites.
 */
@Composable
internal fun SectionLabel(labelRes: Int) {
    Spacer(Modifier.height(12.dp))
    Text(
        text = stringResource(labelRes),
        color = qcStrongText,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleSmall
    )
    Spacer(Modifier.height(6.dp))
}
