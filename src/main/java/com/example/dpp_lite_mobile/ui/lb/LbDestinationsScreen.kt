/*
 * Shows the user's destination records from LbDestinationsViewModel and lets them create, edit and
 * delete records through dialogs. Entering the screen triggers one refresh. The body then picks
 * one of four views from the model state: a spinner, a load error with retry, an empty message, or
 * a list of cards. A local dialog value chooses which dialog is open, and that dialog calls save
 * or delete on the model. The model answers through its one-shot event and actionError fields,
 * which the screen turns into toasts and then hands back through consumeEvent or
 * consumeActionError.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbDestinationDto
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText

/** Destinations sub-page — list + create + edit + delete. */
@Composable
fun LbDestinationsScreen(
    onBack: () -> Unit,
    model: LbDestinationsViewModel = viewModel(),
) {
    val state by model.state.collectAsState()
    val context = LocalContext.current
    // A null value means no dialog is open. This uses remember rather than rememberSaveable, so an
    // open dialog is not restored after a configuration change.
    var dialog by remember { mutableStateOf<LbDestDialog?>(null) }

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }
    // Closing the dialog here means a create, edit or delete dialog stays open until the model
    // reports success. On failure the dialog stays up with the user's input while the error toast
    // shows.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        dialog = null
        val message = when (event) {
            LbDestinationEvent.Created -> R.string.lb_dest_created
            LbDestinationEvent.Updated -> R.string.lb_dest_updated
            LbDestinationEvent.Deleted -> R.string.lb_dest_deleted
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        // This hands the event back so it is shown once. If the same event object stayed in state,
        // a second Created would not change the effect key, so no second toast would appear.
        model.consumeEvent()
    }
    // Errors only show a toast and do not touch the dialog, so the user can correct the input and
    // resubmit.
    LaunchedEffect(state.actionError) {
        val error = state.actionError ?: return@LaunchedEffect
        Toast.makeText(context, shippingErrorRes(error), Toast.LENGTH_LONG).show()
        model.consumeActionError()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.lb_home_item_destinations)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = qcPageBackground,
                ),
            )
        },
        containerColor = qcPageBackground,
        floatingActionButton = {
            FloatingActionButton(
                onClick = { dialog = LbDestDialog.Create },
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) {
                Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.lb_dest_new))
            }
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
            // Branches are checked in order and the first match wins. The spinner and the error
            // view only appear while the list is empty. For example, a refresh with loading true
            // and three cached destinations falls through to the list, so existing rows stay
            // visible.
            when {
                state.loading && state.destinations.isEmpty() -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                state.loadError != null && state.destinations.isEmpty() -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The branch condition has already checked that loadError is not null,
                            // which is what the non-null assertion below relies on.
                            Text(
                                stringResource(shippingErrorRes(state.loadError!!)),
                                color = MaterialTheme.colorScheme.error,
                                modifier = Modifier.padding(horizontal = 24.dp),
                            )
                            Spacer(Modifier.height(12.dp))
                            // Retry simply calls the same refresh used on entry.
                            TextButton(onClick = { model.refresh() }) { Text("Retry") }
                        }
                    }
                }
                state.destinations.isEmpty() -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(stringResource(R.string.lb_dest_empty), color = qcMutedText)
                    }
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying items by id keeps each card's identity stable when a refresh
                        // reorders, adds or removes rows.
                        items(state.destinations, key = { it.id }) { dto ->
                            DestinationCard(
                                dto = dto,
                                onEdit = { dialog = LbDestDialog.Edit(dto) },
                                onDelete = { dialog = LbDestDialog.Delete(dto) },
                            )
                        }
                    }
                }
            }
        }
    }

    // The dialogs are drawn after the Scaffold, on top of it. Edit and Delete use the destination
    // captured when its card was tapped, not a re-read of the list.
    when (val current = dialog) {
        is LbDestDialog.Create -> DestinationDialog(
            dto = null,
            submitting = state.submitting,
            onDismiss = { dialog = null },
            onSave = { name, address -> model.save(null, name, address) },
        )
        is LbDestDialog.Edit -> DestinationDialog(
            dto = current.destination,
            submitting = state.submitting,
            onDismiss = { dialog = null },
            onSave = { name, address -> model.save(current.destination.id, name, address) },
        )
        is LbDestDialog.Delete -> LbConfirmDialog(
            titleRes = R.string.lb_dest_delete_title,
            body = stringResource(R.string.lb_dest_delete_body, current.destination.name),
            submitting = state.submitting,
            onDismiss = { dialog = null },
            onConfirm = { model.delete(current.destination.id) },
        )
        // With no dialog selected nothing extra is drawn.
        null -> Unit
    }
}

/** One destination card — name, address plus edit + delete actions. */
@Composable
fun DestinationCard(dto: LbDestinationDto, onEdit: () -> Unit, onDelete: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 10.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives the text column all the width left over, which keeps the two icon
            // buttons at the row's end even with long names or addresses.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    dto.name,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = qcStrongText,
                )
                Text(dto.address, style = MaterialTheme.typography.bodySmall, color = qcMutedText)
            }
            IconButton(onClick = onEdit) {
                Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.lb_dest_edit))
            }
            IconButton(onClick = onDelete) {
                Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.lb_box_delete))
            }
        }
    }
}

/** Create/edit destination dialog — name + address fields. */
@Composable
private fun DestinationDialog(
    dto: LbDestinationDto?,
    submitting: Boolean,
    onDismiss: () -> Unit,
    onSave: (name: String, address: String) -> Unit,
) {
    // The initial value is read only on first composition and then kept across configuration
    // changes. The dialog leaves composition when it closes, so each new opening starts again from
    // the given dto, or from empty strings when creating.
    var name by rememberSaveable { mutableStateOf(dto?.name.orEmpty()) }
    var address by rememberSaveable { mutableStateOf(dto?.address.orEmpty()) }
    // Both fields must contain a non-space character. For example, a name of "   " keeps Save
    // disabled.
    val canSave = name.isNotBlank() && address.isNotBlank()

    // Outside taps and back presses are ignored while a request is in flight, so the dialog cannot
    // vanish before the model's event or error arrives.
    AlertDialog(
        onDismissRequest = { if (!submitting) onDismiss() },
        title = {
            Text(
                stringResource(if (dto == null) R.string.lb_dest_new else R.string.lb_dest_edit)
            )
        },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                LbField(R.string.lb_dest_field_name, name) { name = it }
                LbField(R.string.lb_dest_field_address, address) { address = it }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(name, address) }, enabled = canSave && !submitting) {
                Text(stringResource(R.string.lb_batch_dialog_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !submitting) {
                Text(stringResource(R.string.lb_scan_dialog_cancel))
            }
        },
    )
}

/** Map a [LbShippingError] to a localized UI string resource. */
fun shippingErrorRes(error: LbShippingError): Int = when (error) {
    LbShippingError.NotFound -> R.string.lb_ship_error_not_found
    LbShippingError.Validation -> R.string.lb_ship_error_validation
    LbShippingError.RowQty -> R.string.lb_ship_error_row_qty
    LbShippingError.BoxIdsMismatch -> R.string.lb_ship_error_box_ids
    LbShippingError.BatchGone -> R.string.lb_ship_error_batch_gone
    LbShippingError.Network -> R.string.login_error_network
    LbShippingError.Unknown -> R.string.login_error_unknown
}
