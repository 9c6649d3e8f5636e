/*
 * Displays shipping documents as a list of summaries, opens one document in a detail view, starts
 * a form to create a new one, and deletes the opened one after the user confirms.
 * LbShippingDocScreen reads its state from LbShippingDocViewModel and keeps two local flags, one
 * for the form and one for the delete dialog. While the form flag is set, only the form is drawn;
 * otherwise a Scaffold body chooses between spinner, detail, error, empty and list views in a
 * fixed order of priority. The deleted-document event and action errors reach the screen as
 * one-shot state fields, which it shows as toasts and then clears. ShippingDocCard draws one
 * summary, and ShippingDocDetail with ShippingBatchBlock draws a full document batch by batch and
 * size row by size row.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbShippingBatchDto
import com.example.dpp_lite_mobile.network.LbShippingDocDetailDto
import com.example.dpp_lite_mobile.network.LbShippingDocSummaryDto
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * Both view models default to viewModel(), so the screen shares the instances scoped to the
 * current ViewModelStoreOwner unless the caller passes its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LbShippingDocScreen(
    onBack: () -> Unit,
    docViewModel: LbShippingDocViewModel = viewModel(),
    formViewModel: LbShippingFormViewModel = viewModel(),
) {
    // Collecting the StateFlow as Compose state means any change to the view model's state
    // recomposes this screen.
    val uiState by docViewModel.state.collectAsState()
    val context = androidx.compose.ui.platform.LocalContext.current
    // Both flags use remember rather than rememberSaveable, so they survive recomposition but
    // reset to false when the composition is recreated, such as after a configuration change.
    var showForm by remember { mutableStateOf(false) }
    var showDelete by remember { mutableStateOf(false) }

    // The Unit key makes this run once when the screen enters composition, so the list loads on
    // first display without waiting for user input.
    androidx.compose.runtime.LaunchedEffect(Unit) { docViewModel.refresh() }

    // The effect restarts whenever the event value changes, and it shows the same "deleted" toast
    // for any non-null event.
    androidx.compose.runtime.LaunchedEffect(uiState.event) {
        if (uiState.event != null) {
            android.widget.Toast.makeText(
                context, R.string.lb_ship_deleted,
                android.widget.Toast.LENGTH_SHORT,
            ).show()
            // Clearing the event sets the key back to null. Without this, a later event equal to
            // the previous one would not change the key, and no toast would appear.
            docViewModel.consumeEvent()
        }
    }
    // The error is mapped to a string resource by shippingErrorRes and then consumed, for the same
    // reason as the event above.
    androidx.compose.runtime.LaunchedEffect(uiState.actionError) {
        uiState.actionError?.let {
            android.widget.Toast.makeText(
                context, shippingErrorRes(it),
                android.widget.Toast.LENGTH_LONG,
            ).show()
            docViewModel.consumeActionError()
        }
    }

    // Back is intercepted only while the form or a detail is open; otherwise it falls through to
    // the enclosing handler, which is onBack's own caller. If both are open, the form closes
    // first.
    BackHandler(enabled = showForm || uiState.detail != null) {
        when {
            showForm -> showForm = false
            else -> docViewModel.closeDetail()
        }
    }

    // The early return keeps the Scaffold and the delete dialog out of composition entirely while
    // the form is shown. A successful save closes the form and reloads the list so the new
    // document appears.
    if (showForm) {
        LbShippingFormScreen(
            vm = formViewModel,
            onClose = { showForm = false },
            onSaved = {
                showForm = false
                docViewModel.refresh()
            },
        )
        return
    }

    // Copying detail into a local val lets the null checks below smart-cast it, including inside
    // the lambdas.
    val detail = uiState.detail
    Scaffold(
        containerColor = qcPageBackground,
        topBar = {
            TopAppBar(
                title = lbShipTitle,
                navigationIcon = {
                    IconButton(onClick = {
                        if (detail != null) docViewModel.closeDetail() else onBack()
                    }, content = shippingBackIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
        floatingActionButton = {
            if (detail == null) {
                // The add button exists only on the list view. formViewModel.start() runs on each
                // tap, before the form flag is set.
                FloatingActionButton(
                    onClick = {
                        formViewModel.start()
                        showForm = true
                    },
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    content = shippingAddIcon,
                )
            }
        },
    ) { inner ->
        Box(Modifier.fillMaxSize().padding(inner)) {
            // The order of branches matters. The detail spinner wins even when documents are
            // listed. A loading or error state replaces the list only when no documents are held
            // yet, so a refresh with existing data keeps showing the old list.
            when {
                uiState.detailLoading ->
                    Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }

                detail != null -> ShippingDocDetail(
                    dto = detail,
                    submitting = uiState.submitting,
                    onDelete = { showDelete = true },
                )

                uiState.loading && uiState.docs.isEmpty() ->
                    Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }

                // The !! relies on the loadError null check made in this same condition.
                uiState.loadError != null && uiState.docs.isEmpty() ->
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                stringResource(shippingErrorRes(uiState.loadError!!)),
                                color = MaterialTheme.colorScheme.error,
                                modifier = Modifier.padding(horizontal = 24.dp),
                            )
                            Spacer(Modifier.height(12.dp))
                            // Retry calls the same refresh used on first load.
                            TextButton(onClick = docViewModel::refresh, content = factoryRetryText)
                        }
                    }

                // Reached only when nothing is loading and no load error is set, so this is a
                // genuinely empty result.
                uiState.docs.isEmpty() ->
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        Text(
                            stringResource(R.string.lb_ship_empty),
                            color = qcMutedText,
                        )
                    }

                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keying by id keeps each item's identity across refreshes. LazyColumn
                    // requires unique keys, so duplicate ids in docs would make it throw.
                    items(uiState.docs, key = { it.id }) { doc ->
                        ShippingDocCard(dto = doc, onClick = { docViewModel.openDetail(doc.id) })
                    }
                }
            }
        }
    }

    // The dialog is composed after the Scaffold so it appears over it. The flag is cleared before
    // delete() runs, so the dialog closes at once; delete() takes no id and is reachable only from
    // the detail view's button.
    if (showDelete) {
        LbConfirmDialog(
            titleRes = R.string.lb_ship_delete_title,
            body = stringResource(R.string.lb_ship_delete_body),
            submitting = uiState.submitting,
            onDismiss = { showDelete = false },
            onConfirm = {
                showDelete = false
                docViewModel.delete()
            },
        )
    }
}

/**
 * Shows the destination, then one summary line formatted from batchCount, totalPcs and totalBoxes,
 * in that argument order, then the creation time. The whole card is the click target.
 */
@Composable
fun ShippingDocCard(dto: LbShippingDocSummaryDto, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(0.dp),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                dto.destinationName,
                fontWeight = FontWeight.SemiBold,
                color = qcStrongText,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                dto.destinationAddress,
                style = MaterialTheme.typography.bodySmall,
                color = qcMutedText,
            )
            Spacer(Modifier.height(4.dp))
            // The order of the format arguments must match the placeholders in lb_ship_summary.
            Text(
                stringResource(R.string.lb_ship_summary, dto.batchCount, dto.totalPcs, dto.totalBoxes),
                style = MaterialTheme.typography.bodySmall,
                color = qcMutedText,
            )
            Text(
                shortDateTime(dto.createdAt),
                style = MaterialTheme.typography.bodySmall,
                color = qcMutedText,
            )
        }
    }
}

/**
 * The weight(1f) scrolling column takes all the height left over, so the delete button stays
 * pinned at the bottom however many batches there are.
 */
@Composable
private fun ShippingDocDetail(dto: LbShippingDocDetailDto, submitting: Boolean, onDelete: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            Text(
                dto.destinationName,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = qcStrongText,
            )
            Text(dto.destinationAddress, style = MaterialTheme.typography.bodySmall, color = qcMutedText)
            Text(shortDateTime(dto.createdAt), style = MaterialTheme.typography.bodySmall, color = qcMutedText)
            Spacer(Modifier.height(6.dp))
            Text(
                stringResource(R.string.lb_ship_totals, dto.totalPcs, dto.totalBoxes),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                color = qcStrongText,
            )
            // Each batch block adds its own top spacing and divider, so batches are separated
            // without extra code here.
            dto.batches.forEach { batch ->
                ShippingBatchBlock(batch)
            }
            Spacer(Modifier.height(16.dp))
        }

        // The button is disabled while a submission is in progress, so a second delete cannot
        // start while one is running.
        OutlinedButton(
            onClick = onDelete,
            enabled = !submitting,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(48.dp),
            shape = appButtonShape,
        ) { Text(stringResource(R.string.lb_ship_delete), color = MaterialTheme.colorScheme.error) }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * The block emits its children straight into the caller's Column without a container of its own,
 * so they stack in the parent's layout.
 */
@Composable
private fun ShippingBatchBlock(dto: LbShippingBatchDto) {
    Spacer(Modifier.height(14.dp))
    HorizontalDivider(color = qcCardBorder)
    Spacer(Modifier.height(8.dp))
    Text(
        dto.batchIdSnapshot,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace,
        color = qcStrongText,
    )
    // Blank snapshot fields are dropped before joining with a middle dot. For example, identifier
    // "A1", a blank name and color "Red" give "A1 · Red". If all three are blank, an empty Text is
    // still emitted.
    Text(
        listOf(
            dto.garmentIdentifierSnapshot,
            dto.garmentNameSnapshot,
            dto.garmentColorSnapshot,
        ).filter { it.isNotBlank() }.joinToString(" \u00b7 "),
        style = MaterialTheme.typography.bodySmall,
        color = qcMutedText,
    )
    Text(
        stringResource(R.string.lb_ship_totals, dto.batchTotalPcs, dto.batchTotalBoxes),
        style = MaterialTheme.typography.bodySmall,
        color = qcMutedText,
    )
    dto.rows.forEach { row ->
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The size label has a fixed 44dp width, so the figures of every row start at the same
            // x position. Longer size names wrap within that width.
            Text(
                row.sizeName,
                modifier = Modifier.width(44.dp),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                color = qcStrongText,
            )
            Column(modifier = Modifier.weight(1f)) {
                // Shows the row's pieces, box count and pieces per box, in the argument order
                // expected by lb_ship_row_line.
                Text(
                    stringResource(R.string.lb_ship_row_line, row.pcs, row.boxCount, row.pcsPerBox),
                    style = MaterialTheme.typography.bodySmall,
                    color = qcStrongText,
                )
                // The box-id line is left out when the row lists no ids, so no empty label is
                // shown.
                if (row.boxIds.isNotEmpty()) {
                    Text(
                        stringResource(R.string.lb_ship_box_ids, row.boxIds.joinToString(", ")),
                        style = MaterialTheme.typography.bodySmall,
                        color = qcMutedText,
                    )
                }
            }
        }
    }
}
