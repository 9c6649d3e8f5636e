/*
 * Shows a screen where a reviewer sorts attendance adjustment requests by status and approves or
 * rejects each one. All data comes from the view model's state flow. On first composition the
 * screen works out the viewer role, stores it in the view model and then starts loading. Events
 * that happen once are shown as toasts and then consumed. Choosing approve or reject stores that
 * request locally, which opens NoteDialog, and confirming the dialog sends the request id and the
 * note to the view model.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import android.widget.Toast
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.UserSessionStore

/**
 * 出勤修正リクエスト審査画面。
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdjustmentReviewScreen(
    onBack: () -> Unit,
    vm: AdjustmentReviewViewModel = viewModel(),
) {
    val state by vm.state.collectAsState()
    val context = LocalContext.current

    var approveTarget by remember { mutableStateOf<com.example.dpp_lite_mobile.network.AdjustmentRequestDto?>(null) }
    var rejectTarget by remember { mutableStateOf<com.example.dpp_lite_mobile.network.AdjustmentRequestDto?>(null) }

    // user 確定後に viewerRole をセット → load
    LaunchedEffect(Unit) {
        // まず LB セッションを見て、無ければ通常セッションのロールを使う
        val lbUser = LbSessionStore.get(context)
        // The LB session role wins when that session has a user; otherwise the regular session's
        // role is used, and an empty string when neither has one. setViewerRole runs before load
        // so the first fetch already has the role.
        val resolvedRole = lbUser?.role ?: UserSessionStore.get(context)?.role ?: ""
        vm.setViewerRole(resolvedRole)
        vm.load()
    }

    // The effect restarts only when the event value changes. consumeEvent sets it back to null, so
    // a later event equal to this one still changes the key and shows its toast again.
    LaunchedEffect(state.event) {
        val ev = state.event ?: return@LaunchedEffect
        // This when has no else, so each ReviewEvent needs its own message string here.
        val msg = when (ev) {
            ReviewEvent.ApproveSuccess -> R.string.adj_approve_success
            ReviewEvent.RejectSuccess -> R.string.adj_reject_success
            ReviewEvent.NotPending -> R.string.adj_error_not_pending
            ReviewEvent.RecordMissing -> R.string.adj_error_record_missing
            ReviewEvent.Failed -> R.string.adj_review_failed
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        vm.consumeEvent()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.adj_review_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // indexOf gives -1 when the current filter is not in ADJ_REVIEW_FILTERS;
            // coerceAtLeast(0) turns -1 into 0, so the first tab is shown as selected.
            val selectedIdx = ADJ_REVIEW_FILTERS.indexOf(state.statusFilter).coerceAtLeast(0)
            ScrollableTabRow(
                selectedTabIndex = selectedIdx,
                modifier = Modifier.fillMaxWidth(),
                edgePadding = 16.dp,
            ) {
                ADJ_REVIEW_FILTERS.forEachIndexed { idx, f ->
                    Tab(
                        selected = selectedIdx == idx,
                        onClick = { vm.setFilter(f) },
                        text = { Text(filterLabel(f), fontWeight = FontWeight.Bold) }
                    )
                }
            }

            val reqs = state.requests

            // The spinner and the error view appear only when the list is empty, so requests that
            // are already loaded stay visible during a reload or after a refresh fails.
            when {
                state.isLoading && reqs.isEmpty() -> CenterBox { CircularProgressIndicator() }
                state.error != null && reqs.isEmpty() -> CenterBox {
                    Column(horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
                        // The !! depends on this branch's condition, which has already checked
                        // that error is not null.
                        Text(stringResource(state.error!!.let(::reviewErrorRes)), color = MaterialTheme.colorScheme.error)
                        Spacer(modifier = Modifier.height(12.dp))
                        TextButton(onClick = { vm.load() }) { Text("retry") }
                    }
                }
                reqs.isEmpty() -> CenterBox { Text(stringResource(R.string.adj_review_empty)) }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying items by id keeps each row's composition tied to its request when
                        // the list changes; a row counts as acting while its id is in inFlightIds.
                        items(reqs, key = { it.id }) { r ->
                            AdjustmentRequestItem(
                                req = r,
                                isActing = r.id in state.inFlightIds,
                                onApprove = { approveTarget = r },
                                onReject = { rejectTarget = r },
                            )
                        }
                    }
                }
            }
        }
    }

    // Confirming calls approve and then clears the target, which removes the dialog from
    // composition; for approval the note may be blank.
    approveTarget?.let { target ->
        NoteDialog(
            titleRes = R.string.adj_approve,
            required = false,
            onDismiss = { approveTarget = null },
            onConfirm = { note ->
                vm.approve(target.id, note)
                approveTarget = null
            }
        )
    }

    // Reject passes required = true, so its OK button stays disabled until the note has text that
    // is not blank.
    rejectTarget?.let { target ->
        NoteDialog(
            titleRes = R.string.adj_reject,
            required = true,
            onDismiss = { rejectTarget = null },
            onConfirm = { note ->
                vm.reject(target.id, note)
                rejectTarget = null
            }
        )
    }
}

@Composable
private fun NoteDialog(
    titleRes: Int,
    required: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // The note is remembered inside the dialog, so it starts empty each time the dialog is opened
    // again.
    var note by remember { mutableStateOf("") }
    // OK is enabled when a note is optional or when the note is not blank; a note of only spaces
    // does not enable a required confirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(titleRes)) },
        text = {
            Column {
                Text(
                    stringResource(if (required) R.string.adj_note_required_hint else R.string.adj_note_optional_hint),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // An edit that would make the note longer than 500 characters is ignored as a
                // whole; for example, a paste that reaches 501 keeps the previous text.
                OutlinedTextField(
                    value = note,
                    onValueChange = { if (it.length <= 500) note = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.adj_note_placeholder)) },
                    minLines = 2,
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(note) },
                enabled = !required || note.isNotBlank(),
            ) {
                Text("OK")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}

/**
 * Any string other than the four listed statuses gets the all-filter label.
 */
@Composable
private fun filterLabel(s: String): String = stringResource(
    when (s) {
        "pending" -> R.string.adj_status_pending
        "approved" -> R.string.adj_status_approved
        "rejected" -> R.string.adj_status_rejected
        "canceled" -> R.string.adj_status_canceled
        else -> R.string.adj_filter_all
    }
)

@Composable
private fun CenterBox(content: @Composable () -> Unit) {
    // Fills the space it gets and centers its single content, which is used for the loading, error
    // and empty states.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = androidx.compose.ui.Alignment.Center) { content() }
}

/**
 * This when is an expression with no else, so every AdjErrorKind needs a branch and a new kind
 * will not compile until one is added.
 */
internal fun reviewErrorRes(err: AdjErrorKind): Int = when (err) {
    AdjErrorKind.Unauthorized -> R.string.adj_error_unauthorized
    AdjErrorKind.Forbidden -> R.string.adj_error_forbidden
    AdjErrorKind.Network -> R.string.adj_error_network
    AdjErrorKind.Unknown -> R.string.adj_error_unknown
}
