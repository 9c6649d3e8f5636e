package com.example.dpp_lite_mobile.ui.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.ActivityDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.isoToDateTime
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.myhistory.DateField
import java.time.LocalDate

private fun eventVisual(type: String): EventVisual = when (type) {
    "claim" -> EventVisual(Icons.Filled.Add, Color(0xFFE3F0FF), Color(0xFF1558B0), R.string.activity_event_claim)
    "complete", "record" -> EventVisual(Icons.Filled.Done, Color(0xFFE6F4EA), Color(0xFF1E7B34), R.string.activity_event_complete)
    "uncomplete" -> EventVisual(Icons.Filled.Refresh, Color(0xFFFFF4DC), Color(0xFF7A4F00), R.string.activity_event_uncomplete)
    "drop" -> EventVisual(Icons.Filled.Close, Color(0xFFF1F3F5), Color(0xFF4B5563), R.string.activity_event_drop)
    "qcPass" -> EventVisual(Icons.Filled.Check, Color(0xFFE6F4EA), Color(0xFF1E7B34), R.string.activity_event_qc_pass)
    else -> EventVisual(Icons.Filled.Warning, Color(0xFFFDE7EA), Color(0xFFC62828), R.string.activity_event_qc_fail)
}

/** My own events, latest first, for a day or all days; more load as the list nears its end. */
@Composable
fun MyActivityScreen(onBack: () -> Unit, modifier: Modifier = Modifier, model: MyActivityViewModel = viewModel()) {
    val state by model.state.collectAsState()
    val list = rememberLazyListState()
    val nearEnd by remember { derivedStateOf { list.layoutInfo.visibleItemsInfo.lastOrNull()?.index?.let { it >= list.layoutInfo.totalItemsCount - 3 } ?: false } }
    LaunchedEffect(Unit) { if (state.activities.isEmpty()) model.refresh() }
    LaunchedEffect(nearEnd, state.activities.size) { if (nearEnd) model.loadMore() }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.activity_title)) },
                navigationIcon = { IconButton(onClick = onBack) { CalendarBackIcon() } },
                actions = { IconButton(onClick = { model.refresh() }) { CalendarRefreshIcon() } },
            )
        },
    ) { padding ->
        val error = state.error
        val activities = state.activities
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            state = list,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    DateField(
                        state.date ?: stringResource(R.string.activity_all_dates),
                        state.date?.let(LocalDate::parse) ?: LocalDate.now(),
                        { model.setDate(it.toString()) },
                        { DatePickerOkText() },
                        { CalendarCloseText() },
                    )
                    if (state.date != null) TextButton(onClick = { model.setDate(null) }) { Text(stringResource(R.string.activity_clear_date_filter)) }
                }
            }
            when {
                state.isLoading -> item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
                error != null -> item {
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stringResource(when (error) {
                            ActivityErrorKind.Unauthorized -> R.string.calendar_error_unauthorized
                            ActivityErrorKind.Network -> R.string.calendar_error_network
                            ActivityErrorKind.Unknown -> R.string.calendar_error_unknown
                        }), color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = { model.refresh() }) { CalendarRetryText() }
                    }
                }
                activities.isEmpty() -> item {
                    Column {
                        Text(stringResource(R.string.activity_empty_title), fontWeight = FontWeight.SemiBold)
                        Text(stringResource(R.string.activity_empty_subtitle), color = qcMutedText)
                    }
                }
                else -> {
                    items(activities.size, key = { i -> (activities[i] as ActivityDto).id },
                        contentType = ActivityListItemContentType({ "activity" }, activities)) {
                        with(ActivityListItemContent(activities)) { Content(it) }
                    }
                    item {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            if (state.isLoadingMore) CircularProgressIndicator()
                            else if (!state.hasMore) Text(stringResource(R.string.activity_end_of_list), color = qcMutedText)
                        }
                    }
                }
            }
        }
    }
}

/** One event: what I did (claimed, completed, dropped, QC'd) to which task of which item, and when. */
@Composable
fun ActivityRow(dto: ActivityDto) {
    val visual = eventVisual(dto.eventType)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Surface(color = visual.containerColor, shape = CircleShape) {
            Icon(visual.icon, contentDescription = null, tint = visual.contentColor, modifier = Modifier.padding(6.dp).size(20.dp))
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(stringResource(visual.verbRes, dto.workName, dto.itemCode), fontWeight = FontWeight.SemiBold)
            Text(listOf(dto.garmentAlias, dto.garmentSize).filter { it.isNotBlank() }.joinToString(" · "), color = qcMutedText)
            if (dto.scheduledDate.isNotBlank()) Text(stringResource(R.string.activity_scheduled_label, dto.scheduledDate), color = qcMutedText, style = MaterialTheme.typography.bodySmall)
        }
        Text(isoToDateTime(dto.createdAt), color = qcMutedText, style = MaterialTheme.typography.labelSmall)
    }
}
