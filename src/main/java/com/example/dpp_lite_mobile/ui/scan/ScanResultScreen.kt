/*
 * Shows the result of scanning one QR code: the scanned item's card, its task list with per-task
 * state, and a bar to confirm claiming the selected tasks. ScanResultScreen reads all UI state
 * from ScanViewModel's state flow and sends every user action back to it (toggleTask, confirm,
 * refresh), so the composables below hold no state of their own. Loading starts once per qrUuid
 * and selfUserId pair. One-shot claim results arrive as state.event and are shown as a Toast,
 * consumed, and may close the screen through onBack.
 */
package com.example.dpp_lite_mobile.ui.scan

import android.widget.Toast
import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.ScanItemDto
import com.example.dpp_lite_mobile.network.ScanTaskDto
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import java.util.Locale

/**
 * 扫码结果页：加载 ITEM 及其任务，可勾选未分配任务并确认领取。
 *
 * 领取结果用 Toast 提示，部分结果提示后调用 onBack()。
 * 无 ITEM 时加载失败 → 整屏 error + 重试按钮（refresh）。
 *
 * 系统返回键处理禁用：只能点页面 header 的返回按钮。
 */
@Composable
fun ScanResultScreen(
    qrUuid: String,
    selfUserId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ScanViewModel = viewModel(),
) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Back handler 禁用 —— 必须主动点页面 header back button
    BackHandler(enabled = false) { onBack() }

    // Keyed on both arguments, so a new QR code or user restarts the effect. bind runs before load
    // in the same coroutine, so load always starts after the user id has been passed to the view
    // model.
    LaunchedEffect(qrUuid, selfUserId) {
        viewModel.bind(selfUserId)
        viewModel.load(qrUuid)
    }

    // Toast 消费事件（onBack 在 LaunchedEffect 里 fire）
    LaunchedEffect(state.event) {
        // The effect restarts whenever state.event changes; a null event, including the one left
        // after consumption, does nothing.
        val event = state.event ?: return@LaunchedEffect
        // The when has no else branch, so a new ScanEvent member needs a branch here. Success,
        // invalid label and expired session set exit to true and leave the screen; conflict and
        // generic failure keep it open with the current list.
        val (msgId, duration, exit) = when (event) {
            ScanEvent.AssignSuccess -> Triple(R.string.scan_assign_success, Toast.LENGTH_SHORT, true)
            ScanEvent.AssignConflict -> Triple(R.string.scan_assign_conflict, Toast.LENGTH_LONG, false)
            ScanEvent.AssignInvalidLabel -> Triple(R.string.scan_assign_invalid_label, Toast.LENGTH_LONG, true)
            ScanEvent.AssignSessionExpired -> Triple(R.string.scan_assign_session_expired, Toast.LENGTH_LONG, true)
            ScanEvent.AssignFailed -> Triple(R.string.scan_assign_failed, Toast.LENGTH_SHORT, false)
        }
        Toast.makeText(context, msgId, duration).show()
        // consumeEvent is called before onBack, so the view model is told the event was handled
        // even when the screen is being left.
        viewModel.consumeEvent()
        if (exit) onBack()
    }

    Column(modifier = modifier.fillMaxSize()) {
        TopBar(
            isLoading = state.isLoading,
            onBack = onBack,
            onRefresh = { viewModel.refresh() },
        )
        // Branch order matters. With no item, loading wins over error, so a retry that is in
        // flight shows the spinner and not the old error. Once an item exists, the body stays on
        // screen during a refresh or after a later error, and only the top bar spinner shows
        // activity. If there is no item, no loading and no error, nothing is drawn below the top
        // bar.
        when {
            state.isLoading && state.item == null -> FullScreenLoading()
            state.error != null && state.item == null -> FullScreenError(
                kind = state.error!!,
                onRetry = { viewModel.refresh() },
            )
            state.item != null -> ResultBody(
                dto = state.item!!,
                tasks = state.tasks,
                selfUserId = state.selfUserId,
                selectedTaskIds = state.selectedTaskIds,
                isAssigning = state.isAssigning,
                onToggle = { viewModel.toggleTask(it) },
                onConfirm = { viewModel.confirm() },
            )
        }
    }
}

/**
 * The title takes all free width through weight(1f). While loading, the spinner takes the place of
 * the refresh button, so a second refresh cannot be started until the first finishes.
 */
@Composable
private fun TopBar(isLoading: Boolean, onBack: () -> Unit, onRefresh: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack, content = ComposableSingletons.ScanResultScreenLambdas.backIcon)
        Text(
            text = stringResource(R.string.scan_result_title),
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .height(20.dp)
                    .padding(end = 12.dp),
                strokeWidth = 2.dp,
            )
        } else {
            IconButton(onClick = onRefresh, content = ComposableSingletons.ScanResultScreenLambdas.refreshIcon)
        }
    }
    HorizontalDivider()
}

@Composable
private fun ResultBody(
    dto: ScanItemDto,
    tasks: List<ScanTaskDto>,
    selfUserId: String?,
    selectedTaskIds: Set<String>,
    isAssigning: Boolean,
    onToggle: (String) -> Unit,
    onConfirm: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) lets the list use the space left after ConfirmBar, which keeps the confirm
        // button pinned at the bottom while the list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { ItemCard(dto) }
            item(content = ComposableSingletons.ScanResultScreenLambdas.tasksLabelHeader)
            if (tasks.isEmpty()) {
                item(content = ComposableSingletons.ScanResultScreenLambdas.noTasksText)
            } else {
                // Tasks are keyed by id, so ids must be unique within the list; Compose's lazy
                // list throws on a duplicate key.
                items(tasks, key = { it.id }) { task ->
                    TaskRow(dto = task, selfUserId = selfUserId, selected = selectedTaskIds.contains(task.id), onClick = { onToggle(task.id) })
                }
            }
        }
        // The button label shows the number of selected ids. The button is enabled only when at
        // least one task is selected and no claim is in progress, which blocks a second confirm
        // during an assignment.
        ConfirmBar(count = selectedTaskIds.size, isAssigning = isAssigning, enabled = selectedTaskIds.isNotEmpty() && !isAssigning, onConfirm = onConfirm)
    }
}

@Composable
private fun ItemCard(dto: ScanItemDto) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = dto.itemId,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "${dto.garmentAlias} · ${dto.garmentSize}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(6.dp))
            ItemStatusBadge(status = dto.status)
            // The QC failure reason line appears only when the reason is non-null and not blank.
            dto.qcFailedReason?.takeIf { it.isNotBlank() }?.let { reason ->
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.today_qc_failed_reason, reason),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * 任务行 — 4 态分支：
 * - 已完成（`completedAt != null`）：浅绿底 + "已完成"
 * - 进行中分自己（`assignedTo == selfUserId`）：浅蓝底 + "进行中（自己）"
 * - 进行中分别人（`assignedTo` 非空且非自己）：浅灰底 + "{name} 进行中"
 * - 未分配：默认色，显示单价，可勾选 / 可点
 */
@Composable
internal fun TaskRow(dto: ScanTaskDto, selfUserId: String?, selected: Boolean, onClick: () -> Unit) {
    // completedAt takes priority over assignment, so a completed task assigned to the current user
    // counts only as completed. If selfUserId is null, any assigned task becomes
    // isOtherInProgress, because a non-null assignedTo never equals null. Exactly one of
    // isCompleted, isMine, isOtherInProgress and isUnassigned is true.
    val isCompleted = dto.completedAt != null
    val isInProgress = dto.assignedTo != null
    val isMine = isInProgress && !isCompleted && dto.assignedTo == selfUserId
    val isOtherInProgress = isInProgress && !isCompleted && !isMine
    val isUnassigned = !isInProgress && !isCompleted

    val bg = when {
        isCompleted -> Color(0xFFC8E6C9) // light green
        isMine -> Color(0xFFE3F2FD) // light blue
        isOtherInProgress -> Color(0xFFEEEEEE) // light gray
        else -> MaterialTheme.colorScheme.surface
    }
    val fg = when {
        isCompleted -> Color(0xFF1B5E20)
        isMine -> Color(0xFF263238)
        isOtherInProgress -> Color(0xFF9E9E9E)
        else -> MaterialTheme.colorScheme.onSurface
    }
    // The status line uses the row's foreground at 75% alpha, so it reads as secondary to the work
    // name.
    val subtleFg = fg.copy(alpha = 0.75f)

    // statusLabel 按状态文案：
    //  - completed：已完成
    //  - inProgress + mine：进行中（自己）
    //  - inProgress + other：含 assignedToName 的 "%s 进行中"
    //  - 未分配：unitPrice + currency
    val statusLabel = when {
        isCompleted -> stringResource(R.string.scan_task_completed_label)
        isMine -> stringResource(R.string.scan_task_in_progress_self)
        // A missing assignee name is shown as "—" in the "in progress by" label.
        isOtherInProgress -> stringResource(R.string.scan_task_in_progress_by, dto.assignedToName ?: "—")
        else -> formatPrice(dto.unitPrice, dto.currency)
    }

    // checked：mine 或 completed → 强制 true（disabled）；否则按 selectedTaskIds
    val checked = isCompleted || isMine || selected

    // Only unassigned rows react to taps. Both the row and its checkbox call the same onClick,
    // which ResultBody turns into toggleTask for this id.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = isUnassigned, onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = bg,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Completed and own tasks are drawn checked but disabled. Passing null for
            // onCheckedChange on non-unassigned rows leaves the checkbox with no change handler.
            Checkbox(
                checked = checked,
                onCheckedChange = if (isUnassigned) { _ -> onClick() } else null,
                enabled = isUnassigned,
            )
            Spacer(modifier = Modifier.size(4.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = dto.workName,
                    color = fg,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = statusLabel,
                    color = subtleFg,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

private fun formatPrice(price: Double, currency: String): String {
    // Whole numbers drop the decimals and other values keep two: 12.0 with "EUR" gives "12 EUR",
    // and 12.5 gives "12.50 EUR". Locale.US fixes the decimal separator as a dot whatever the
    // device locale.
    val priceStr = if (price % 1.0 == 0.0) price.toInt().toString()
    else "%.2f".format(Locale.US, price)
    // trim removes the trailing space when currency is blank, leaving just the number.
    return "$priceStr $currency".trim()
}

/**
 * Item 状态徽章 — 4 态配色：
 * - completed: 绿
 * - inProgress: 蓝
 * - qcFailed: 红
 * - pending: 灰（默认）
 */
@Composable
private fun ItemStatusBadge(status: String) {
    // Matching is exact and case-sensitive. Any status string not listed, for example "Completed",
    // falls back to the pending colors and label.
    val (bg, fg, labelRes) = when (status) {
        "completed" -> Triple(Color(0xFFC8E6C9), Color(0xFF1B5E20), R.string.item_status_completed)
        "inProgress" -> Triple(Color(0xFFBBDEFB), Color(0xFF0D47A1), R.string.item_status_in_progress)
        "qcFailed" -> Triple(Color(0xFFEF9A9A), Color(0xFFB71C1C), R.string.item_status_qc_failed)
        "pending" -> Triple(Color(0xFFE0E0E0), Color(0xFF424242), R.string.item_status_pending)
        else -> Triple(Color(0xFFE0E0E0), Color(0xFF424242), R.string.item_status_pending)
    }
    Surface(
        shape = RoundedCornerShape(6.dp),
        color = bg,
    ) {
        Text(
            text = stringResource(labelRes),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = fg,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
private fun ConfirmBar(count: Int, isAssigning: Boolean, enabled: Boolean, onConfirm: () -> Unit) {
    // The divider separates the bar from the scrolling list above. The bar is drawn even when no
    // task is selected, just disabled.
    HorizontalDivider()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Button(
            onClick = onConfirm,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            shape = appButtonShape,
        ) {
            // While a claim is in progress, a small spinner in the on-primary color comes before
            // the count label inside the disabled button.
            if (isAssigning) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.size(8.dp))
            }
            Text(stringResource(R.string.scan_confirm_button, count))
        }
    }
}

@Composable
private fun FullScreenLoading() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
private fun FullScreenError(kind: ScanErrorKind, onRetry: () -> Unit) {
    // The when is exhaustive over ScanErrorKind, with no else branch. Every kind except NotFound
    // reuses the calendar screen's error strings.
    val msgId = when (kind) {
        ScanErrorKind.Unauthorized -> R.string.calendar_error_unauthorized
        ScanErrorKind.NotFound -> R.string.scan_error_not_found
        ScanErrorKind.InvalidRequest -> R.string.calendar_error_invalid_request
        ScanErrorKind.Network -> R.string.calendar_error_network
        ScanErrorKind.Unknown -> R.string.calendar_error_unknown
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = stringResource(msgId),
                modifier = Modifier.padding(horizontal = 24.dp),
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            // Retry calls refresh through onRetry, which moves the screen back to the full-screen
            // loader while there is still no item.
            OutlinedButton(onClick = onRetry, shape = appButtonShape) {
                Text(stringResource(R.string.calendar_retry_button))
            }
        }
    }
}
