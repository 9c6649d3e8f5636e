/*
 * Shows a list of pending shipments that the user ticks and then confirms, with all data and
 * actions coming from ShippingViewModel's state flow. On first composition the screen asks the
 * model to load the items and the shop list. The shop dropdown sends a filter back to the model,
 * and taps on cards toggle ids in the selected set. The bottom bar's select-all and confirm
 * buttons also call into the model. One-shot outcomes arrive as the nav and event fields, which
 * the screen turns into toasts and hands back through consumeNav and consumeEvent.
 */
package com.example.dpp_lite_mobile.ui.shipping

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.PendingShipmentDto
import com.example.dpp_lite_mobile.ui.attendanceadjust.isoToDateTime
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * 出貨確認 一覽 + 勾選＋確認。
 */
@Composable
fun ShippingScreen(onClose: () -> Unit, model: ShippingViewModel = viewModel()) {
    val state by model.state.collectAsState()
    val context = LocalContext.current

    // Keyed on Unit, so both loads start once when the screen enters composition and are not
    // repeated on recomposition.
    LaunchedEffect(Unit) { model.load(); model.loadShops() }

    // 無權限（nav 非 null）→ 提示後關閉
    LaunchedEffect(state.nav) {
        // The effect restarts whenever nav changes, including when it changes back to null, so the
        // null check keeps the forbidden toast and onClose from firing again.
        if (state.nav == null) return@LaunchedEffect
        Toast.makeText(context, R.string.shipping_forbidden, Toast.LENGTH_SHORT).show()
        // The model consumes nav before onClose runs, so a screen that stays composed a moment
        // longer does not act on the same value twice.
        model.consumeNav()
        onClose()
    }

    // 確認結果 toast（含部分 stale 提示）
    LaunchedEffect(state.event) {
        val ev = state.event ?: return@LaunchedEffect
        val msg = when (ev) {
            // The success text is filled with lastConfirmedCount from the same state snapshot that
            // carried the event.
            ShippingEvent.Confirmed -> context.getString(R.string.shipping_confirm_success, state.lastConfirmedCount)
            ShippingEvent.PartiallyStale -> context.getString(R.string.shipping_confirm_stale)
            ShippingEvent.ConfirmFailed -> context.getString(R.string.shipping_confirm_failed)
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        // This effect restarts only when state.event changes, so the model must clear the event
        // here before another event of the same kind can show a toast.
        model.consumeEvent()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.shipping_title)) },
                navigationIcon = { IconButton(onClick = onClose) { Text("←") } },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ShopFilter(state = state, onSelect = model::setShopFilter)

            // weight(1f) gives this box whatever height is left between the shop filter and the
            // bottom bar.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The branches are checked in order, and the spinner and error views appear only
                // when there are no items to show. For example, a reload with loading true and 3
                // items already present keeps the list on screen.
                if (state.loading && state.items.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                } else if (state.error != null && state.items.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The retry button below calls load again but not loadShops.
                            Text(stringResource(R.string.shipping_load_error), color = MaterialTheme.colorScheme.error,
                                modifier = Modifier.padding(horizontal = 24.dp))
                            Spacer(Modifier.height(12.dp))
                            TextButton(onClick = model::load) { Text("重試") }
                        }
                    }
                } else if (state.items.isEmpty() && state.loaded) {
                    // This branch also needs loaded to be true. An empty list that is not loading,
                    // has no error and has not finished its first load falls through to an empty
                    // LazyColumn instead.
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(stringResource(R.string.shipping_no_pending), color = qcMutedText)
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying cards by id keeps each card's identity when the filter or a
                        // reload changes the list. Compose's lazy lists reject duplicate keys, so
                        // ids must be unique within items.
                        items(state.items, key = { it.id }) { p ->
                            PendingCard(
                                dto = p,
                                selected = state.selected.contains(p.id),
                                // confirming 期間整清單 disabled
                                enabled = !state.confirming,
                                onClick = { model.toggle(p.id) },
                            )
                        }
                    }
                }
            }

            // With no items the bar is hidden, so select-all and confirm cannot be reached on an
            // empty list.
            if (state.items.isNotEmpty()) {
                BottomBar(
                    state = state,
                    onSelectAll = model::toggleAll,
                    onConfirm = { model.confirm() },
                )
            }
        }
    }
}

/** 店舖篩選下拉 */
@Composable
private fun ShopFilter(state: ShippingUiState, onSelect: (String?) -> Unit) {
    // The label falls back to the "all" text when filterShopId is null or matches no loaded shop,
    // for example before the shop list arrives.
    val filterLabel = state.shops.firstOrNull { it.id == state.filterShopId }?.name
        ?: stringResource(R.string.shipping_filter_all)
    CompactDropdownField(
        label = stringResource(R.string.shipping_filter_label),
        value = filterLabel,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    ) { close ->
        DropdownMenuItem(
            text = { Text(stringResource(R.string.shipping_filter_all)) },
            onClick = { onSelect(null); close() },
        )
        // Each shop adds one menu entry after the "all" entry. Picking a shop passes its id,
        // picking "all" passes null, and each choice then calls close to dismiss the menu.
        state.shops.forEach { shop ->
            DropdownMenuItem(
                text = { Text(shop.name) },
                onClick = { onSelect(shop.id); close() },
            )
        }
    }
}

@Composable
fun PendingCard(
    dto: PendingShipmentDto,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The whole card and its checkbox both call the same onClick, so either one toggles the item,
    // and enabled false blocks both.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(if (selected) 2.dp else 1.dp,
            if (selected) MaterialTheme.colorScheme.primary else qcCardBorder),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The checked value from the checkbox is ignored. The box only mirrors whether
            // state.selected contains the id, and onClick lets the model flip it.
            Checkbox(checked = selected, onCheckedChange = { onClick() }, enabled = enabled)
            Spacer(Modifier.width(4.dp))
            Column(modifier = Modifier.weight(1f)) {
                // 主視覺：品項編號大字粗體
                Text(dto.itemCode, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.titleMedium)
                // Blank parts are dropped before joining, so the separator only appears between
                // real values. Alias "A" with a blank size gives "A", and when both are blank the
                // line is left out.
                val sz = listOf(dto.garmentAlias, dto.garmentSize).filter { it.isNotBlank() }.joinToString(" · ")
                if (sz.isNotBlank()) Text(sz, style = MaterialTheme.typography.bodyMedium)
                if (dto.pendingShopName.isNotBlank()) Text(dto.pendingShopName,
                    color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
                // Unlike the lines above, this one is always shown, even as empty text when both
                // the date and the user name are blank.
                val sub = listOf(isoToDateTime(dto.pendingAt), dto.pendingByUserName)
                    .filter { it.isNotBlank() }.joinToString("  ·  ")
                Text(sub, color = qcMutedText, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

@Composable
private fun BottomBar(state: ShippingUiState, onSelectAll: () -> Unit, onConfirm: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onSelectAll, enabled = !state.confirming) {
                // One callback serves both cases, and allSelected from the state decides whether
                // the label reads select-all or clear-all.
                Text(stringResource(if (state.allSelected) R.string.shipping_clear_all else R.string.shipping_select_all))
            }
            Spacer(Modifier.weight(1f))
            Text(
                stringResource(R.string.shipping_selected_count, state.selected.size),
                color = qcMutedText,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The button stays disabled while a confirm is running or nothing is selected, so it
        // cannot start a second confirm or an empty one.
        Button(
            onClick = onConfirm,
            enabled = !state.confirming && state.selected.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = appButtonShape,
        ) {
            // The fixed 48.dp height keeps the button the same size when the spinner replaces the
            // label.
            if (state.confirming) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(stringResource(R.string.shipping_complete))
            }
        }
        // This gap keeps the confirm button off the bottom edge of the screen.
        Spacer(Modifier.height(16.dp))
    }
}
