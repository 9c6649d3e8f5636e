/*
 * Drives the worker-assignment screen, in which each step renders from one LbAssignUiState flow
 * collected from LbAssignWorkerViewModel, and every user action calls back into that model. A QR
 * scan result goes to onScanned. The Tasks step then shows the bundle's tasks as a checklist, and
 * the Member step shows a searchable member list where a tap calls assign. One-shot outcomes
 * (lastAssignment and error) are shown as toasts and then cleared through consumeAssignment and
 * consumeError, so each appears once. The system back button and the toolbar arrow both walk one
 * step backward and leave the screen from Scan.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbBundleTaskDto
import com.example.dpp_lite_mobile.network.LbGroupMemberDto
import com.example.dpp_lite_mobile.ui.common.Avatar
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcNoticeFill
import com.example.dpp_lite_mobile.ui.common.qcNoticeText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Single-screen host for the 3-step assign flow:
 *   Scan -> Tasks -> Member.
 * The scanner launches automatically while on the Scan step; cancelling the scan
 * leaves the screen via onBack.
 */

@Composable
fun LbAssignWorkerScreen(
    onBack: () -> Unit,
    model: LbAssignWorkerViewModel = viewModel(),
) {
    // Every recomposition reads the latest state snapshot, so all branches below react to
    // view-model changes without extra wiring.
    val state by model.state.collectAsState()
    val context = LocalContext.current

    // Held with remember in composition memory; it is set just before the camera launches and
    // cleared in the result callback.
    var cameraPending by remember { mutableStateOf(false) }
    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine that builds the scan options.
    val cancelLbAssignScanLabel = stringResource(R.string.lb_assign_cancel_scan)
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        cameraPending = false
        val content = result.contents
        // A null contents means no code came back (for example, the user cancelled), which exits
        // the screen; any non-null text, even an unexpected one, goes to the model unchanged.
        if (content == null) onBack() else model.onScanned(content)
    }

    // fetch group members once on entry
    LaunchedEffect(Unit) { model.loadMembers() }

    // start the scanner once members are loaded and we are on the scan step
    LaunchedEffect(state.membersLoading, state.step, state.scanning, cameraPending) {
        // The effect restarts when membersLoading, step, the lookup flag or the camera flag
        // changes, so a lookup that ends without a bundle reopens the scanner, even one that ends
        // before a frame has seen it run. cameraPending stops a second launch while the camera is
        // still open.
        if (!state.membersLoading && state.step == LbAssignStep.Scan && !state.scanning && !cameraPending) {
            // Restricts decoding to QR codes, locks the capture activity to portrait, and passes
            // the localized cancel label under the extra key dpp_cancel_label.
            val options = ScanOptions().apply {
                setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                setBeepEnabled(true)
                setOrientationLocked(true)
                setCaptureActivity(PortraitCaptureActivity::class.java)
                addExtra("dpp_cancel_label", cancelLbAssignScanLabel)
            }
            cameraPending = true
            scanLauncher.launch(options)
        }
    }

    val lastAssignment = state.lastAssignment
    // Keyed on the assignment object, so each new result re-runs the effect; after
    // consumeAssignment sets it to null, the re-run exits at the early return below.
    LaunchedEffect(lastAssignment) {
        val last = state.lastAssignment ?: return@LaunchedEffect
        // Picks the full message only when every assigned task was auto-started; e.g. count 5 with
        // autoStartedCount 5 gives lb_assign_done, while count 5 with autoStartedCount 3 gives the
        // partial message carrying 3.
        val msg = if (last.autoStartedCount == last.count) {
            context.getString(R.string.lb_assign_done, last.count, last.name)
        } else {
            context.getString(
                R.string.lb_assign_done_partial,
                last.count,
                last.name,
                last.autoStartedCount,
            )
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        // Clearing the value keeps the same toast from firing again on a later recomposition or
        // effect restart.
        model.consumeAssignment()
    }
    // While a submit is in flight this handler does not intercept the back press.
    BackHandler(enabled = !state.submitting) {
        // Each step maps to its predecessor: Tasks returns to scanning, Member returns to task
        // selection, and Scan leaves the screen.
        when (state.step) {
            LbAssignStep.Scan -> onBack()
            LbAssignStep.Tasks -> model.backToScan()
            LbAssignStep.Member -> model.backToTasks()
        }
    }

    // Keyed on the error value, so each new error shows one toast, and consumeError resets it to
    // null so the same error is not shown twice.
    LaunchedEffect(state.error) {
        val err = state.error ?: return@LaunchedEffect
        Toast.makeText(context, assignErrorRes(err), Toast.LENGTH_LONG).show()
        model.consumeError()
    }

    // The toolbar arrow repeats the BackHandler's step mapping but has no submitting check.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.lb_assign_title)) },
                navigationIcon = {
                    IconButton(onClick = {
                        when (state.step) {
                            LbAssignStep.Scan -> onBack()
                            LbAssignStep.Tasks -> model.backToScan()
                            LbAssignStep.Member -> model.backToTasks()
                        }
                    }) { Icon(Icons.Filled.ArrowBack, null) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
        containerColor = qcPageBackground,
    ) { padding ->
        val loading = state.membersLoading || state.scanning || state.submitting ||
            state.step == LbAssignStep.Scan
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The Scan step always counts as loading, so only a spinner sits behind the camera
            // activity; the final else branch is therefore reached only on the Member step.
            when {
                loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                state.step == LbAssignStep.Tasks -> TasksStep(state, model)
                else -> MemberStep(state, model)
            }
        }
    }
}

@Composable
private fun TasksStep(state: LbAssignUiState, model: LbAssignWorkerViewModel) {
    // The header is skipped when no bundle is present, while the task list below still renders
    // from state.tasks.
    val bundle = state.bundle
    Column(Modifier.fillMaxSize()) {
        if (bundle != null) {
            Column(
                Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                Text(
                    bundle.bundleId,
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // listOfNotNull drops a missing schedule title or PO number; e.g. title "Shirts"
                // with a null PO yields two parts joined as "Shirts  ·  <pieces text>".
                val parts = listOfNotNull(
                    bundle.workScheduleTitle,
                    bundle.workSchedulePoNumber,
                    stringResource(R.string.lb_assign_bundle_pcs, bundle.bundlePcs),
                )
                Text(
                    parts.joinToString("  ·  "),
                    style = MaterialTheme.typography.bodySmall,
                    color = qcMutedText,
                )
            }
        }

        // With no tasks, the message fills the screen and the early return skips the selection
        // row, the list and the Next button, so back is the only way out.
        if (state.tasks.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    stringResource(R.string.lb_assign_no_tasks),
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = qcMutedText,
                )
            }
            return
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The count comes straight from selectedTaskIds, so it updates whenever toggleTask or
            // toggleSelectAll changes that set.
            Text(
                stringResource(R.string.lb_assign_selected, state.selectedTaskIds.size),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                color = qcMutedText,
            )
            TextButton(onClick = { model.toggleSelectAll() }) {
                Text(stringResource(R.string.lb_assign_select_all))
            }
        }

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keying rows by task id keeps each row's identity stable when the task list or
            // selection changes.
            items(state.tasks, key = { it.id }) { dto ->
                LbBundleTaskRow(
                    task = dto,
                    selected = state.selectedTaskIds.contains(dto.id),
                    assignee = dto.assignedLbUserName,
                    onToggle = { model.toggleTask(dto.id) },
                )
            }
        }

        // Enabled only with at least one selected task, so the Member step is never reached from
        // here with an empty selection.
        Button(
            onClick = { model.goToMembers() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(48.dp),
            enabled = state.selectedTaskIds.isNotEmpty(),
            shape = appButtonShape,
        ) {
            Text(stringResource(R.string.lb_assign_next))
        }

        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Stateless row: the card click and the checkbox both call onToggle, the checked state comes only
 * from selected, and a badge naming the current assignee appears only when assignee is non-null.
 */
@Composable
fun LbBundleTaskRow(
    task: LbBundleTaskDto,
    selected: Boolean,
    assignee: String?,
    onToggle: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onToggle() },
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The new checked value is ignored; toggling is left to the caller, so the box
            // reflects selected only after the model updates.
            Checkbox(checked = selected, onCheckedChange = { onToggle() })
            Column(Modifier.weight(1f).padding(vertical = 10.dp)) {
                Text(
                    task.name,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    formatLak(task.unitPrice),
                    style = MaterialTheme.typography.bodySmall,
                    color = qcMutedText,
                )
                if (assignee != null) {
                    Spacer(Modifier.height(4.dp))
                    Box(
                        modifier = Modifier
                            .background(qcNoticeFill, RoundedCornerShape(50))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                    ) {
                        Text(
                            stringResource(R.string.lb_assign_current, assignee),
                            style = MaterialTheme.typography.labelSmall,
                            color = qcNoticeText,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a search field bound to memberQuery and a list built from visibleMembers; typing only
 * calls setMemberQuery, so which members appear depends on how the model derives visibleMembers.
 */
@Composable
private fun MemberStep(state: LbAssignUiState, model: LbAssignWorkerViewModel) {
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 6.dp)
                .height(44.dp)
                .border(1.dp, qcCardBorder, RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Filled.Search,
                null,
                Modifier.size(20.dp),
                tint = qcMutedText,
            )
            Spacer(Modifier.width(8.dp))
            Box(modifier = Modifier.weight(1f)) {
                // The placeholder text shares the Box with the text field and is drawn only while
                // the query is empty, standing in for a hint that BasicTextField does not provide.
                if (state.memberQuery.isEmpty()) {
                    Text(
                        stringResource(R.string.lb_assign_member_search),
                        color = qcMutedText,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                BasicTextField(
                    value = state.memberQuery,
                    onValueChange = { model.setMemberQuery(it) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                    ),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                )
            }
        }
        Text(
            stringResource(R.string.lb_assign_pick_member, state.selectedTaskIds.size),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            style = MaterialTheme.typography.bodySmall,
            color = qcMutedText,
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Members are keyed by id, and a tap calls assign at once, with no confirmation step
            // on this screen.
            items(state.visibleMembers, key = { it.id }) { member ->
                MemberRow(member) { model.assign(member) }
            }
        }
    }
}

@Composable
internal fun MemberRow(dto: LbGroupMemberDto, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(dto.profileImageId, Modifier, size = 40.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    dto.name,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Zero-pads to five digits with the default locale, e.g. 42 becomes "00042";
                // numbers with more than five digits print in full.
                val code = String.format("%05d", dto.employeeNumber)
                // A blank position gives an empty suffix; otherwise it is prefixed with the dot
                // separator, e.g. "Cutter" becomes "  ·  Cutter".
                val pos = dto.position.takeIf { it.isNotBlank() }?.let { "  ·  $it" } ?: ""
                Text(
                    "$code$pos",
                    style = MaterialTheme.typography.bodySmall,
                    color = qcMutedText,
                )
            }
        }
    }
}

/**
 * Maps each LbAssignError to a string resource, reusing login strings for Network and Unknown and
 * an accounts string for Validation; the when has no else, so a new error value will not compile
 * until it is mapped here.
 */
private fun assignErrorRes(error: LbAssignError): Int = when (error) {
    LbAssignError.NoGroup -> R.string.lb_assign_no_group_body
    LbAssignError.BundleNotFound -> R.string.lb_assign_error_bundle_not_found
    LbAssignError.TasksNotInBundle -> R.string.lb_assign_error_tasks_mismatch
    LbAssignError.CrossGroup -> R.string.lb_assign_error_cross_group
    LbAssignError.AssigneeNotFound -> R.string.lb_assign_error_assignee_not_found
    LbAssignError.Network -> R.string.login_error_network
    LbAssignError.Validation -> R.string.lb_accounts_error_validation
    LbAssignError.Unknown -> R.string.login_error_unknown
}
