/*
 * Renders the assigned-task list for the view model's current filter: the active tasks, or the
 * done history when the filter is Done. The screen collects the view model's state, asks it to
 * refresh once on entry, and shows one-shot events and action errors as toasts, clearing each one
 * after it is shown. The Done filter changes the title, the back behaviour, the toolbar action,
 * the empty text and the button on each card. Each task row is drawn by AssignedTaskCard, which
 * uses KindBadge and ActionLabel, and assignedErrorRes turns both load errors and action errors
 * into string resources.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbAssignedTaskDto
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcPassBorder
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * This fill, border and text triple is passed as a set to KindBadge for tasks flagged as QC tasks.
 */
private val QcTaskFill = Color(0xFFFEF3C7)

private val QcTaskBorder = Color(0xFFF59E0B)

private val QcTaskText = Color(0xFFB45309)

/**
 * This fill, border and text triple is passed as a set to KindBadge for packing tasks.
 */
private val PackBadgeFill = Color(0xFFEAF3FF)

private val PackBadgeBorder = Color(0xFF7FB2FF)

private val PackBadgeText = Color(0xFF1A75FF)

/** Assigned Task screen: the active list, or the done history when the filter is Done. */
@Composable
fun LbAssignedTaskScreen(
    onBack: () -> Unit,
    vm: LbAssignedTaskViewModel = viewModel(),
) {
    // Each new state emission recomposes the screen, so every branch below reads one consistent
    // snapshot.
    val state by vm.state.collectAsState()
    val context = LocalContext.current

    // The Unit key makes refresh run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }

    // The effect is keyed on the event, so it relaunches only when the event changes, and a null
    // event ends it at once.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        Toast
            .makeText(
                context,
                when (event) {
                    LbAssignedEvent.Completed -> R.string.lb_assigned_completed_toast
                    LbAssignedEvent.ReopenedQr -> R.string.lb_assigned_reopened_toast
                    LbAssignedEvent.ReopenedQc -> R.string.lb_assigned_reopened_qc_toast
                },
                Toast.LENGTH_SHORT,
            ).show()
        // Clearing the event sets it back to null, so a later event of the same kind changes the
        // key again and shows its toast; without this a repeat would not relaunch the effect.
        vm.consumeEvent()
    }

    // This works like the event effect, but errors use a long toast and are cleared with
    // consumeActionError.
    LaunchedEffect(state.actionError) {
        val error = state.actionError ?: return@LaunchedEffect
        Toast
            .makeText(context, assignedErrorRes(error), Toast.LENGTH_LONG)
            .show()
        vm.consumeActionError()
    }

    // One flag derived from the filter drives every mode-dependent choice below, including the
    // card action passed down to each row.
    val done = state.filter == LbAssignedFilter.Done

    // System back returns to the active list before leaving the screen.
    BackHandler(done) { vm.setFilter(LbAssignedFilter.Active) }

    Scaffold(
        containerColor = qcPageBackground,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(
                            if (done) R.string.lb_assigned_history_title else R.string.lb_assigned_title,
                        ),
                    )
                },
                navigationIcon = {
                    IconButton(onClick = {
                        if (done) {
                            // In history mode the top-bar arrow returns to the active list,
                            // matching the BackHandler above; only the active list calls onBack.
                            vm.setFilter(LbAssignedFilter.Active)
                        } else {
                            onBack()
                        }
                    }) {
                        Icon(
                            Icons.AutoMirrored.Default.ArrowBack,
                            contentDescription = stringResource(R.string.back),
                        )
                    }
                },
                actions = {
                    if (!done) {
                        // The history entry is shown only in active mode, so Done cannot be chosen
                        // while already showing it.
                        IconButton(onClick = { vm.setFilter(LbAssignedFilter.Done) }) {
                            Icon(
                                Icons.Default.History,
                                contentDescription = stringResource(R.string.lb_assigned_history_title),
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Branch order matters: the spinner and the error replace the list only when no tasks
            // are loaded. For example, with loading true and three tasks already shown, the list
            // stays visible during the refresh.
            when {
                state.loading && state.tasks.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }

                // The non-null assertion below holds because this branch is taken only when
                // loadError is non-null.
                state.loadError != null && state.tasks.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                stringResource(assignedErrorRes(state.loadError!!)),
                                color = MaterialTheme.colorScheme.error,
                                modifier = Modifier.padding(horizontal = 24.dp),
                            )
                            Spacer(Modifier.height(12.dp))
                            // Retry calls the same refresh used for the first load.
                            TextButton(onClick = vm::refresh) {
                                Text(stringResource(R.string.action_retry))
                            }
                        }
                    }

                // The empty message depends on the mode, so an empty history reads differently
                // from an empty active list.
                state.tasks.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            stringResource(
                                if (done) R.string.lb_assigned_history_empty else R.string.lb_assigned_empty,
                            ),
                            color = qcMutedText,
                            modifier = Modifier.padding(horizontal = 24.dp),
                        )
                    }

                else ->
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying rows by task id keeps each row's identity when tasks are added or
                        // removed. Only the row whose id matches busyTaskId shows progress, while
                        // every row is disabled whenever any task is busy, so only one action runs
                        // at a time.
                        items(state.tasks, key = { it.id }) { task ->
                            AssignedTaskCard(
                                dto = task,
                                done = done,
                                busy = state.busyTaskId == task.id,
                                enabled = state.busyTaskId == null,
                                onAction = { if (done) vm.reopen(task.id, task.isQcTask) else vm.complete(task.id) },
                            )
                        }
                    }
            }
        }
    }
}

/**
 * One assigned task row.
 * [onAction] performs complete (active) or undo (done) — callers wire it to the right view model.
 */
@Composable
fun AssignedTaskCard(
    dto: LbAssignedTaskDto,
    done: Boolean,
    busy: Boolean,
    enabled: Boolean,
    onAction: () -> Unit,
) {
    // The card stacks a name and badge header, optional batch lines, an order line, and a price
    // row with the action button.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    dto.name,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = qcStrongText,
                    modifier = Modifier.weight(1f),
                )
                // The packing badge is checked first, so a task flagged as both packing and QC
                // shows only the packing badge.
                if (dto.isPackingTask) {
                    KindBadge(R.string.lb_assigned_pack_badge, PackBadgeFill, PackBadgeBorder, PackBadgeText)
                } else if (dto.isQcTask) {
                    KindBadge(R.string.lb_assigned_qc_badge, QcTaskFill, QcTaskBorder, QcTaskText)
                }
            }
            // Batch + production-order context.
            val bundle = dto.bundle
            // Both batch lines appear only when the task has a bundle.
            if (bundle != null) {
                Text(
                    bundle.bundleId,
                    style = MaterialTheme.typography.bodySmall,
                    fontFamily = FontFamily.Monospace,
                    color = qcMutedText,
                )
                val pcs = stringResource(R.string.lb_assigned_pcs, bundle.effectivePcs)
                // A null or blank table number becomes null, and listOfNotNull then drops it, so
                // no stray separator is left; with no table only the pieces text is shown.
                val table =
                    bundle.cuttingTableNo?.takeIf { it.isNotBlank() }?.let {
                        stringResource(R.string.lb_assigned_table, it)
                    }
                Text(
                    listOfNotNull(pcs, table).joinToString("  ·  "),
                    style = MaterialTheme.typography.bodySmall,
                    color = qcMutedText,
                )
            }
            // Each order part is dropped when it is missing or blank. For example, a PO number and
            // a garment with a blank title give "PO  ·  garment". If all three are absent, the
            // line is empty but the Text is still laid out.
            val poNumber = dto.workSchedule?.poNumber?.takeIf { it.isNotBlank() }
            val orderName = dto.workSchedule?.title?.takeIf { it.isNotBlank() }
            val garment = dto.workScheduleItem?.garmentName?.takeIf { it.isNotBlank() }
            val orderLine = listOfNotNull(poNumber, orderName, garment).joinToString("  ·  ")
            Text(orderLine, style = MaterialTheme.typography.bodySmall, color = qcMutedText)

            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.lb_aw_lak, formatLak(dto.unitPrice)),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = qcStrongText,
                    )
                    // The status text under the price appears only in the done history.
                    if (done) {
                        // QC tasks say "Completed"; other done tasks say "Done".
                        Text(
                            stringResource(
                                if (dto.isQcTask) {
                                    R.string.lb_assigned_status_completed
                                } else {
                                    R.string.lb_assigned_status_done
                                },
                            ),
                            style = MaterialTheme.typography.bodySmall,
                            color = qcMutedText,
                        )
                    }
                }
                // Done rows get an outlined undo button and active rows get a filled complete
                // button. Both are disabled when this row is busy or when another row's action is
                // running.
                if (done) {
                    OutlinedButton(
                        onClick = onAction,
                        enabled = enabled && !busy,
                        modifier = Modifier.height(40.dp),
                        shape = appButtonShape,
                    ) { ActionLabel(busy, R.string.lb_assigned_undo) }
                } else {
                    Button(
                        onClick = onAction,
                        enabled = enabled && !busy,
                        modifier = Modifier.height(40.dp),
                        shape = appButtonShape,
                        colors = ButtonDefaults.buttonColors(containerColor = qcPassBorder),
                    ) { ActionLabel(busy, R.string.lb_assigned_complete) }
                }
            }
        }
    }
}

/**
 * Applying the 50 percent rounded shape to both the background and the border gives a pill outline
 * around the fill. The padding comes after them, so it sits inside the border.
 */
@Composable
private fun KindBadge(labelRes: Int, fill: Color, border: Color, textColor: Color) {
    Box(
        modifier =
            Modifier
                .background(fill, RoundedCornerShape(50))
                .border(1.dp, border, RoundedCornerShape(50))
                .padding(horizontal = 8.dp, vertical = 2.dp),
    ) {
        Text(
            stringResource(labelRes),
            style = MaterialTheme.typography.labelSmall,
            color = textColor,
        )
    }
}

/**
 * The label is emitted inside a button's content row, so the spinner and spacer sit to the left of
 * the text. Taking LocalContentColor makes the spinner follow the button's content colour,
 * including when the button is disabled.
 */
@Composable
private fun ActionLabel(loading: Boolean, labelRes: Int) {
    if (loading) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp,
            color = LocalContentColor.current,
        )
        Spacer(Modifier.width(8.dp))
    }
    Text(stringResource(labelRes))
}

/**
 * One mapping serves both the load error text and the action error toast; the network and unknown
 * cases reuse the login error strings.
 */
private fun assignedErrorRes(error: LbAssignedError): Int =
    when (error) {
        LbAssignedError.NotFound -> R.string.lb_assigned_error_not_found
        LbAssignedError.Forbidden -> R.string.lb_assigned_error_forbidden
        LbAssignedError.NotTracked -> R.string.lb_assigned_error_not_tracked
        LbAssignedError.AlreadyCompleted -> R.string.lb_assigned_error_already_completed
        LbAssignedError.NotCompleted -> R.string.lb_assigned_error_not_done
        LbAssignedError.Network -> R.string.login_error_network
        LbAssignedError.Unknown -> R.string.login_error_unknown
    }
