/*
 * Renders the material request list for one mode, either one's own requests or everyone's, and a
 * detail dialog for delivering or canceling a request. The screen collects the view model's state,
 * calls start once per mode and turns one-shot events and action errors into toasts, handing each
 * back to the view model afterwards. While the new-request form is open it replaces the whole
 * screen. Otherwise a tab row chooses the status and the list shows a spinner, an error with
 * retry, an empty line or the rows. The detail and insufficient-stock dialogs are drawn after the
 * Scaffold and are driven only by state fields.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbMaterialRequestDetailDto
import com.example.dpp_lite_mobile.network.LbMaterialRequestRowDto
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.lb.ComposableSingletonsLbMaterialActivity as Parts

/** The message of a material request error. */
@StringRes
fun materialErrorRes(error: LbMaterialError): Int = when (error) {
    // The when has no else branch, so a new LbMaterialError case fails to compile until it gets a
    // message here.
    LbMaterialError.NotFound -> R.string.lb_material_error_not_found
    LbMaterialError.InvalidStatus -> R.string.lb_material_error_invalid_status
    LbMaterialError.EmptyItems -> R.string.lb_material_error_empty_items
    LbMaterialError.InvalidAmount -> R.string.lb_material_error_invalid_amount
    LbMaterialError.MaterialGone -> R.string.lb_material_error_material_gone
    // Validation, network and unknown failures reuse the master data screen's generic messages.
    LbMaterialError.Validation -> R.string.master_data_error_validation
    LbMaterialError.Network -> R.string.master_data_error_network
    LbMaterialError.Unknown -> R.string.master_data_error_unknown
    // Insufficient stock gets a generic message with no item names.
    LbMaterialError.InsufficientStock -> R.string.lb_material_error_insufficient_generic
}

/**
 * Material requests: one's own ([LbMaterialMode.Mine], where new requests are made) or
 * everyone's ([LbMaterialMode.All], where the handler delivers them), by status; detail, deliver, cancel.
 */
@Composable
fun LbMaterialScreen(mode: LbMaterialMode, onBack: () -> Unit, vm: LbMaterialViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    // Plain remember, so recreating the activity drops this flag and shows the list again.
    var showForm by remember { mutableStateOf(false) }
    // The form view model is obtained on every composition, even while the form is closed, so a
    // draft is kept between openings until the floating button calls reset.
    val formVm: LbMaterialFormViewModel = viewModel()

    // Keyed on mode, so start runs again only when the mode changes.
    LaunchedEffect(mode) { vm.start(mode) }
    // The when over the event has no else branch. consumeEvent is called after the toast.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        val message = when (event) {
            LbMaterialEvent.Delivered -> R.string.lb_material_delivered_toast
            LbMaterialEvent.Canceled -> R.string.lb_material_canceled_toast
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        vm.consumeEvent()
    }
    // Action errors get a long toast and are then handed back through consumeActionError.
    LaunchedEffect(state.actionError) {
        val error = state.actionError ?: return@LaunchedEffect
        Toast.makeText(context, materialErrorRes(error), Toast.LENGTH_LONG).show()
        vm.consumeActionError()
    }

    // The early return also skips the Scaffold and both dialogs, so no detail dialog is drawn
    // while the form is showing.
    if (showForm) {
        // A created request closes the form and refreshes the list.
        LbMaterialFormScreen(
            vm = formVm,
            onClose = { showForm = false },
            onCreated = {
                showForm = false
                vm.refresh()
            },
        )
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(stringResource(if (mode == LbMaterialMode.All) R.string.lb_material_handle_title else R.string.lb_material_request_title))
                },
                navigationIcon = { IconButton(onClick = onBack, content = Parts.`getLambda$_1344291757$app`()) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
        containerColor = qcPageBackground,
        floatingActionButton = {
            if (mode == LbMaterialMode.Mine) {
                // Only the own-requests mode can create requests. The form is reset before it
                // opens, so the previous draft is cleared.
                FloatingActionButton(
                    onClick = {
                        formVm.reset()
                        showForm = true
                    },
                    content = Parts.`getLambda$_1756571018$app`(),
                )
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The selected index is the tab's ordinal, and the tabs are drawn from entries, so the
            // tab order is the enum's declaration order.
            TabRow(selectedTabIndex = state.tab.ordinal, containerColor = qcPageBackground) {
                LbMaterialTab.entries.forEach { tab ->
                    Tab(selected = tab == state.tab, onClick = { vm.setTab(tab) }, text = { Text(stringResource(tabLabel(tab))) })
                }
            }
            // Branch order matters. The spinner and the load error only replace the list when no
            // rows are held, so a refresh or a failed reload keeps the rows already shown.
            val rows = state.rows
            when {
                state.loading && rows.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                state.loadError != null && rows.isEmpty() -> Column(Modifier.padding(16.dp)) {
                    // The non-null assertion relies on the branch condition just above.
                    Text(stringResource(materialErrorRes(state.loadError!!)), color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = vm::refresh, content = Parts.`getLambda$1228003791$app`())
                }
                rows.isEmpty() -> Box(Modifier.padding(horizontal = 16.dp)) { EmptyLine(R.string.lb_material_empty) }
                else -> {
                    // The item content is built once per composition and then invoked with the
                    // lazy scope and index for each row.
                    val row = MaterialListItemsContent(rows, vm)
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Rows are keyed by id, so their ids must be unique. Compose rejects
                        // duplicate keys in a lazy list.
                        items(rows.size, key = { rows[it].id }) { row(this, it) }
                    }
                }
            }
        }
    }

    val detail = state.detail
    // The dialog also opens while the detail is loading. In that case detail is null, the title is
    // empty and the body shows a spinner.
    if (detail != null || state.detailLoading) {
        // Dismissing is blocked during a submission, and the close button below is disabled for
        // the same flag.
        AlertDialog(
            onDismissRequest = { if (!state.submitting) vm.closeDetail() },
            title = { Text(detail?.let { requester(it.requestedByName) }.orEmpty()) },
            text = { if (detail == null) CircularProgressIndicator() else RequestDetail(detail) },
            confirmButton = {
                if (state.canDeliver) TextButton(onClick = vm::deliver, content = Parts.`getLambda$_88607972$app`())
            },
            dismissButton = {
                Column(horizontalAlignment = Alignment.End) {
                    // Cancel appears only when canAct is set, and deliver only when canDeliver is
                    // set. The two flags are read separately.
                    if (state.canAct) OutlinedButton(onClick = vm::cancel, content = Parts.`getLambda$1301893461$app`())
                    TextButton(onClick = vm::closeDetail, enabled = !state.submitting, content = Parts.`getLambda$551285209$app`())
                }
            },
        )
    }
    // This dialog stays up while the list is non-empty. Both the dismiss path and the confirm
    // button call consumeInsufficient.
    if (state.insufficient.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = vm::consumeInsufficient,
            title = Parts.`getLambda$_1809687584$app`(),
            text = {
                Column {
                    Text(stringResource(R.string.lb_material_insufficient_body))
                    state.insufficient.forEach {
                        Text(
                            stringResource(R.string.lb_material_insufficient_line, it.name, formatMeters(it.requested), formatMeters(it.available), it.unit),
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = vm::consumeInsufficient, content = Parts.`getLambda$551285209$app`()) },
        )
    }
}

/**
 * The when has no else branch, so every tab needs a label here.
 */
@StringRes
private fun tabLabel(tab: LbMaterialTab) = when (tab) {
    LbMaterialTab.Requested -> R.string.lb_material_tab_requested
    LbMaterialTab.Delivered -> R.string.lb_material_tab_delivered
    LbMaterialTab.Canceled -> R.string.lb_material_tab_canceled
}

/**
 * An empty or whitespace-only name falls back to the unknown-user text. The function is composable
 * because it calls stringResource.
 */
@Composable
private fun requester(name: String) = name.ifBlank { stringResource(R.string.lb_material_unknown_user) }

/** A request of the list: who asked and when, and how many lines of each kind it holds. */
@Composable
fun RequestRowCard(row: LbMaterialRequestRowDto, onClick: () -> Unit) {
    // The whole card is the click target for opening the detail.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(requester(row.requestedByName), fontWeight = FontWeight.SemiBold, color = qcStrongText)
            Text(stringResource(R.string.lb_material_requested_at, shortDateTime(row.requestedAt)), style = MaterialTheme.typography.bodySmall, color = qcMutedText)
            // Counts are passed in the order textile, component, thread, band fabric, which must
            // match the placeholders of the format string.
            Text(
                stringResource(R.string.lb_material_counts, row.textileCount, row.componentCount, row.threadCount, row.bandFabricCount),
                style = MaterialTheme.typography.bodySmall,
                color = qcMutedText,
            )
        }
    }
}

@Composable
private fun RequestDetail(d: LbMaterialRequestDetailDto) {
    // The body scrolls because the four item lists can be longer than the dialog.
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.lb_material_requested_at, shortDateTime(d.requestedAt)), color = qcMutedText)
        // The delivered and canceled lines appear only when their timestamp is set. A null name
        // becomes an empty string through orEmpty and then shows the unknown-user text.
        d.deliveredAt?.let { Text(stringResource(R.string.lb_material_delivered_by, requester(d.deliveredByName.orEmpty()), shortDateTime(it)), color = qcMutedText) }
        d.canceledAt?.let { Text(stringResource(R.string.lb_material_canceled_by, requester(d.canceledByName.orEmpty()), shortDateTime(it)), color = qcMutedText) }
        // Resolved once outside the loops, since stringResource needs composition and the same
        // text is reused for every row.
        val gone = stringResource(R.string.lb_material_item_gone)
        // The snapshot id and name are always shown. A null live id adds the gone line beneath the
        // item.
        d.textiles.forEach {
            Text(stringResource(R.string.lb_material_textile_amount, it.textileIdSnapshot, it.name, formatMeters(it.inputValue), it.inputUnit, formatMeters(it.amountMeters)))
            if (it.textileId == null) Text(gone, color = qcMutedText)
        }
        d.components.forEach {
            Text(stringResource(R.string.lb_material_component_amount, it.componentIdSnapshot, it.name, it.count))
            if (it.componentId == null) Text(gone, color = qcMutedText)
        }
        d.threads.forEach {
            Text(stringResource(R.string.lb_material_thread_amount, it.threadIdSnapshot, it.name, it.rolls))
            if (it.threadId == null) Text(gone, color = qcMutedText)
        }
        d.bandFabrics.forEach {
            // Band fabrics reuse the textile amount format, with the component snapshot id in the
            // id position.
            Text(stringResource(R.string.lb_material_textile_amount, it.componentIdSnapshot, it.name, formatMeters(it.inputValue), it.inputUnit, formatMeters(it.amountMeters)))
            if (it.bandFabricComponentId == null) Text(gone, color = qcMutedText)
        }
    }
}
