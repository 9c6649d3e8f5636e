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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbAdditionalWorkDetailDto
import com.example.dpp_lite_mobile.network.LbAdditionalWorkRowDto
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * Additional work: in Record mode my records (submitted / confirmed), their detail, create, edit
 * and delete while submitted; in Approval mode every record, confirmed from its detail.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LbAdditionalWorkScreen(
    mode: LbAwMode,
    onBack: () -> Unit,
    vm: LbAdditionalWorkViewModel = viewModel(),
    formVm: LbAdditionalWorkFormViewModel = viewModel(),
) {
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    val formOpen = remember { mutableStateOf(false) }
    val deleteAsked = remember { mutableStateOf(false) }

    LaunchedEffect(mode) { vm.start(mode) }
    LaunchedEffect(state.event) {
        when (state.event) {
            LbAwEvent.Confirmed -> Toast.makeText(context, R.string.lb_aw_confirmed_toast, Toast.LENGTH_SHORT).show()
            LbAwEvent.Deleted -> Toast.makeText(context, R.string.lb_aw_deleted_toast, Toast.LENGTH_SHORT).show()
            LbAwEvent.Saved, null -> Unit
        }
        if (state.event != null) vm.consumeEvent()
    }
    LaunchedEffect(state.actionError) {
        state.actionError?.let {
            Toast.makeText(context, awErrorRes(it), Toast.LENGTH_LONG).show()
            vm.consumeActionError()
        }
    }

    if (formOpen.value) {
        LbAdditionalWorkFormScreen(
            vm = formVm,
            onClose = { formOpen.value = false },
            onSaved = { formOpen.value = false; vm.onSaved() },
        )
        return
    }
    val detail = state.detail
    val inDetail = detail != null || state.detailLoading
    Scaffold(
        containerColor = qcPageBackground,
        topBar = {
            TopAppBar(
                title = {
                    Text(stringResource(if (mode == LbAwMode.Record) R.string.lb_aw_record_title else R.string.lb_aw_approval_title))
                },
                navigationIcon = {
                    IconButton(onClick = { if (inDetail) vm.closeDetail() else onBack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
        floatingActionButton = {
            if (mode == LbAwMode.Record && !inDetail) {
                FloatingActionButton(onClick = { formVm.startCreate(); formOpen.value = true }) {
                    Icon(Icons.Default.Add, stringResource(R.string.lb_aw_new))
                }
            }
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when {
                state.detailLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                detail != null -> AwDetail(
                    detail = detail,
                    state = state,
                    onEdit = { formVm.startEdit(detail); formOpen.value = true },
                    onDelete = { deleteAsked.value = true },
                    onConfirm = vm::confirm,
                )
                else -> Column(Modifier.fillMaxSize()) {
                    TabRow(selectedTabIndex = state.tab.ordinal, containerColor = qcPageBackground) {
                        LbAwTab.entries.forEach { tab ->
                            Tab(
                                selected = state.tab == tab,
                                onClick = { vm.setTab(tab) },
                                text = {
                                    Text(stringResource(if (tab == LbAwTab.Submitted) R.string.lb_aw_tab_submitted else R.string.lb_aw_tab_confirmed))
                                },
                            )
                        }
                    }
                    AwList(state, onRetry = vm::refresh, onOpen = vm::openDetail)
                }
            }
        }
    }
    if (deleteAsked.value) {
        LbConfirmDialog(
            titleRes = R.string.lb_aw_delete_title,
            body = stringResource(R.string.lb_aw_delete_body),
            submitting = state.submitting,
            onDismiss = { deleteAsked.value = false },
            onConfirm = { deleteAsked.value = false; vm.delete() },
        )
    }
}

@Composable
private fun AwList(state: LbAwUiState, onRetry: () -> Unit, onOpen: (String) -> Unit) {
    Box(Modifier.fillMaxSize()) {
        when {
            state.loading && state.rows.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            state.loadError != null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(awErrorRes(state.loadError)), color = MaterialTheme.colorScheme.error)
                TextButton(onClick = onRetry) { Text(stringResource(R.string.action_retry)) }
            }
            state.rows.isEmpty() -> Text(stringResource(R.string.lb_aw_empty), Modifier.align(Alignment.Center), color = qcMutedText)
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(state.rows, key = { it.id }) { row -> AwRowCard(row) { onOpen(row.id) } }
            }
        }
    }
}

@Composable
private fun AwRowCard(row: LbAdditionalWorkRowDto, onClick: () -> Unit) {
    AwCard(Modifier.clickable(onClick = onClick)) {
        Text(listOf(row.workSchedulePoNumber, row.workScheduleTitle).filter { it.isNotBlank() }.joinToString(" · "), fontWeight = FontWeight.Bold, color = qcStrongText)
        Text("${row.batchId} · ${row.garmentName}", color = qcMutedText)
        Row {
            Text(stringResource(R.string.lb_aw_item_count, row.itemCount), Modifier.weight(1f), color = qcMutedText)
            Text(stringResource(R.string.lb_aw_lak, formatLak(row.totalAmount)), fontWeight = FontWeight.SemiBold)
        }
        Text(stringResource(R.string.lb_aw_submitted_by, row.createdByName, shortDateTime(row.submittedAt)), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun AwDetail(
    detail: LbAdditionalWorkDetailDto,
    state: LbAwUiState,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onConfirm: () -> Unit,
) {
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            AwCard {
                Text(listOf(detail.workSchedulePoNumber, detail.workScheduleTitle).filter { it.isNotBlank() }.joinToString(" · "), fontWeight = FontWeight.Bold, color = qcStrongText)
                Text("${detail.batchId} · ${detail.garmentName}", color = qcMutedText)
                Text(stringResource(R.string.lb_aw_submitted_by, detail.createdByName, shortDateTime(detail.submittedAt)), color = qcMutedText)
                detail.confirmedAt?.let {
                    Text(stringResource(R.string.lb_aw_confirmed_by, detail.confirmedByName.orEmpty(), shortDateTime(it)), color = qcMutedText)
                }
            }
        }
        items(detail.items, key = { it.id }) { item ->
            AwCard {
                Text(
                    stringResource(R.string.lb_aw_item_line, item.targetLbUserName, item.garmentTaskName, item.quantity),
                    color = qcStrongText,
                )
                Text(stringResource(R.string.lb_aw_lak, formatLak(item.amountSnapshot)), fontWeight = FontWeight.SemiBold)
            }
        }
        item {
            Row(Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.lb_aw_total), Modifier.weight(1f), fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.lb_aw_lak, formatLak(detail.totalAmount)), fontWeight = FontWeight.Bold)
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (state.mode == LbAwMode.Record) {
                    OutlinedButton(onClick = onDelete, enabled = state.canEdit, shape = appButtonShape) {
                        Text(stringResource(R.string.lb_aw_delete))
                    }
                    Button(onClick = onEdit, enabled = state.canEdit, shape = appButtonShape) {
                        Text(stringResource(R.string.lb_aw_edit))
                    }
                } else {
                    Button(onClick = onConfirm, enabled = state.canConfirm, shape = appButtonShape) {
                        Text(stringResource(R.string.lb_aw_confirm))
                    }
                }
            }
        }
    }
}

@Composable
private fun AwCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) { content() }
    }
}

/** The message for an additional-work error. */
internal fun awErrorRes(error: LbAwError): Int = when (error) {
    LbAwError.NotFound -> R.string.lb_aw_error_not_found
    LbAwError.Forbidden -> R.string.lb_aw_error_forbidden
    LbAwError.NotSubmitted -> R.string.lb_aw_error_not_submitted
    LbAwError.AlreadyConfirmed -> R.string.lb_aw_error_already_confirmed
    LbAwError.EmptyItems -> R.string.lb_aw_error_empty_items
    LbAwError.InvalidQuantity -> R.string.lb_aw_error_invalid_quantity
    LbAwError.ScheduleGone -> R.string.lb_aw_error_schedule_gone
    LbAwError.BatchGone -> R.string.lb_aw_error_batch_gone
    LbAwError.UserGone -> R.string.lb_aw_error_user_gone
    LbAwError.TaskGone -> R.string.lb_aw_error_task_gone
    LbAwError.Validation -> R.string.lb_accounts_error_validation
    LbAwError.Network -> R.string.accounts_error_network
    LbAwError.Unknown -> R.string.accounts_error_unknown
    LbAwError.NoGroup -> R.string.lb_assign_no_group_body
}
