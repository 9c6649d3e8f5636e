/*
 * Shows the signed-in worker's items that QC sent back for rework, together with a home-screen
 * banner that counts them. QcFailedTasksScreen refreshes the QcFailedTasksViewModel state on entry
 * and on the refresh button. It draws a full-screen spinner or error only before the first
 * successful load. After that, it keeps the list and shows a later error as a line above it.
 * Tapping a card sets historyItemId, which swaps the whole screen for ItemHistoryScreen until that
 * screen's back clears it. ReworkBanner reads its own ViewModel instance, and a tap starts
 * QcFailedTasksActivity.
 */
package com.example.dpp_lite_mobile.ui.qcfailed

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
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
import com.example.dpp_lite_mobile.network.QcFailedItemDto
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.qcFailText
import com.example.dpp_lite_mobile.ui.common.qcNoticeFill
import com.example.dpp_lite_mobile.ui.common.qcNoticeText
import com.example.dpp_lite_mobile.ui.itemhistory.ItemHistoryScreen
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/** My tasks that QC sent back for rework, item by item. */
@Composable
fun QcFailedTasksScreen(onBack: () -> Unit, viewModel: QcFailedTasksViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    // The item whose history was asked for from its card.
    val historyItemId = remember { mutableStateOf<String?>(null) }
    // The effect is placed before the early return below, so it stays composed while history is
    // open and does not refresh again when history closes.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // While an item id is set, only its history is drawn, and the return skips the Scaffold. Back
    // from history sets the id to null, which restores the list.
    historyItemId.value?.let { id ->
        ItemHistoryScreen(itemId = id, onBack = { historyItemId.value = null })
        return
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = reworkTitleText,
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                actions = { IconButton(onClick = viewModel::refresh, enabled = !state.isLoading, content = refreshIcon) },
            )
        },
    ) { padding ->
        val error = state.error
        when {
            // The full-screen spinner and the full-screen error apply only before anything has
            // loaded. After that, reloads keep the current list on screen.
            state.isLoading && !state.loaded -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            error != null && !state.loaded -> Column(
                Modifier.fillMaxSize().padding(padding).padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(stringResource(errorMessage(error)), color = MaterialTheme.colorScheme.error)
                OutlinedButton(onClick = viewModel::refresh, shape = appButtonShape, content = retryButtonText)
            }
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A failure after a successful load is shown above the list, which still shows the
                // previous items.
                if (error != null) item { Text(stringResource(errorMessage(error)), color = MaterialTheme.colorScheme.error) }
                if (state.items.isEmpty()) {
                    item(content = emptyStateItem)
                } else {
                    // The header uses state.count, while the rows come from state.items.
                    item { Text(stringResource(R.string.rework_awaiting_count, state.count), fontWeight = FontWeight.SemiBold) }
                    val content = ItemContent(state.items, historyItemId)
                    // Rows are keyed by each item's itemId, so those ids must be unique within the
                    // list.
                    items(
                        count = state.items.size,
                        key = ItemKeyAt({ (it as QcFailedItemDto).itemId }, state.items),
                        contentType = ItemContentTypeAt(DefaultItemKey, state.items),
                    ) { index -> content(this, index) }
                }
            }
        }
    }
}

/** Shown when nothing waits for rework. */
@Composable
fun EmptyState() {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(stringResource(R.string.rework_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** One item sent back: its reason and the tasks to redo, each with when it was reported. */
@Composable
fun QcFailedItemCard(dto: QcFailedItemDto, onOpenHistory: () -> Unit) {
    // A tap anywhere on the card opens that item's history through onOpenHistory.
    Card(Modifier.fillMaxWidth().clickable(onClick = onOpenHistory)) {
        Column(Modifier.padding(12.dp)) {
            Text(dto.itemCode, fontWeight = FontWeight.SemiBold)
            // Alias, size and scheduled date are joined with " · ", and blank parts are dropped.
            Text(
                listOf(dto.garmentAlias, dto.garmentSize, dto.scheduledDate).filter { it.isNotBlank() }.joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // The rejection reason line appears only when the reason is present and non-blank.
            dto.qcFailedReason?.takeIf { it.isNotBlank() }?.let {
                Text(stringResource(R.string.rework_reason, it), color = qcFailText)
            }
            // Each task to redo gets a row, with its name on the left and a relative "defect
            // reported" time on the right.
            dto.tasks.forEach { task ->
                Row(Modifier.fillMaxWidth().padding(top = 4.dp)) {
                    Text(task.workName, Modifier.weight(1f))
                    Text(
                        stringResource(R.string.rework_defect_reported, relativeTimeLabel(task.qcFailedAt)),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

/** The worker home's notice of tasks sent back for rework; a tap opens them. */
@Composable
fun ReworkBanner(viewModel: QcFailedTasksViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // The banner refreshes on entering composition, independently of the list screen.
    LaunchedEffect(Unit) { viewModel.refresh() }
    Surface(
        modifier = Modifier.fillMaxWidth().clickable { context.startActivity(QcFailedTasksActivity.newIntent(context)) },
        shape = RoundedCornerShape(12.dp),
        color = qcNoticeFill,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.rework_banner_notice), color = qcNoticeText, fontWeight = FontWeight.SemiBold)
            Text(
                if (state.count > 0) stringResource(R.string.rework_awaiting_count, state.count)
                else stringResource(R.string.rework_empty),
                color = qcNoticeText,
            )
        }
    }
}

/**
 * Maps each QcFailedErrorKind to its message, and it serves both the full-screen error and the
 * error line above the list.
 */
private fun errorMessage(error: QcFailedErrorKind) = when (error) {
    QcFailedErrorKind.Unauthorized -> R.string.rework_error_unauthorized
    QcFailedErrorKind.Network -> R.string.rework_error_network
    QcFailedErrorKind.Unknown -> R.string.rework_error_unknown
}
