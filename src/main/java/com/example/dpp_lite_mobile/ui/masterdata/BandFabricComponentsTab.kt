/*
 * Shows the band fabric master data tab: the view model's state drives a searchable, paginated
 * list, and each user action is forwarded to a view-model method. The search query lives in
 * saveable UI state and triggers a reload whenever it changes. The form, delete, add-stock and
 * stock-history dialogs are each shown only while their matching state field is non-null, so the
 * view model opens or closes a dialog by setting or clearing that field. Paging is done locally by
 * slicing the already loaded item list with a saveable page size and page index.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.material3.Surface
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.BandFabricComponentDto
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/** The band fabric tab: the list, the create and edit form, delete, add stock and the stock history. */
@Composable
fun BandFabricComponentsTab(vm: BandFabricComponentsViewModel = viewModel()) {
    // Each new state emitted by the view model recomposes the whole tab, including any open
    // dialog.
    val state by vm.state.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
    // The effect runs on first composition and restarts on every query change, so each edit of the
    // search text calls refresh with the new query.
    LaunchedEffect(query) { vm.refresh(query) }
    // A plain tap on a card opens the add-stock dialog rather than the editor; editing, deleting
    // and the stock history have their own card actions.
    BandFabricListContent(
        state = state,
        query = query,
        onQueryChange = { query = it },
        onRetry = { vm.refresh(query) },
        onAddClick = vm::openCreate,
        onItemClick = vm::requestAddStock,
        onItemEdit = vm::openEdit,
        onItemDelete = vm::requestDelete,
        onItemDetail = vm::openStockHistory,
    )
    state.formMode?.let { mode ->
        Dialog(onDismissRequest = { if (!state.isSubmitting) vm.dismissForm() }) {
            Surface(shape = MaterialTheme.shapes.large) {
                // Only Edit mode passes its item as the initial value; any other form mode passes
                // null.
                BandFabricFormContent(
                    initial = (mode as? BandFabricFormMode.Edit)?.item,
                    isSaving = state.isSubmitting,
                    error = state.formError,
                    onSave = vm::submitForm,
                    onCancel = vm::dismissForm,
                )
            }
        }
    }
    state.deleteTarget?.let {
        // The arguments are positional: the item's name, the in-flight flag, the action error,
        // then the confirm and dismiss callbacks.
        MasterDeleteDialog(it.name, state.actionInFlight, state.actionError, vm::confirmDelete, vm::dismissDelete)
    }
    state.stockTarget?.let {
        // The dialog identifies the fabric by its identifier, not its display name.
        BandFabricAddStockDialog(
            fabricIdentifier = it.identifier,
            fabricUpdating = state.isStockInFlight,
            error = state.stockError,
            // The request carries no note, so the comment stays on screen only.
            onConfirm = { meters, _ -> vm.confirmAddStock(meters, null) },
            onDismiss = vm::dismissAddStock,
        )
    }
    state.stockInHistoryTarget?.let { target ->
        StockInHistorySheet(
            title = stringResource(R.string.stock_in_history_title, target.name),
            rows = state.stockIns.map { StockInRowUi(it.id, it.occurredAt, "+${LengthConvert.formatLength(it.addedMeters)} m", it.note) },
            isLoading = state.isStockHistoryLoading,
            hasError = state.stockHistoryError,
            editingId = null,
            onEditOccurredAt = { _, _ -> },
            onRetry = vm::retryStockHistory,
            onDismiss = vm::dismissStockHistory,
            stockOutRows = state.stockOuts.map {
                // The restore flag is true only when the event string is exactly "restore";
                // consumed lengths are shown without a sign.
                StockOutRowUi(it.id, it.occurredAt, it.event == "restore", it.jobIdSnapshot, "${LengthConvert.formatLength(it.consumedMeters)} m")
            },
            // The server offers no date change for band fabric stock-ins.
            canEdit = false,
        )
    }
}

// Band fabric list: search bar, loading and error states, the paginated list and the add button.
@Composable
private fun BandFabricListContent(
    state: BandFabricUiState,
    query: String,
    onQueryChange: (String) -> Unit,
    onRetry: () -> Unit,
    onAddClick: () -> Unit,
    onItemClick: (BandFabricComponentDto) -> Unit,
    onItemEdit: (BandFabricComponentDto) -> Unit,
    onItemDelete: (BandFabricComponentDto) -> Unit,
    onItemDetail: (BandFabricComponentDto) -> Unit,
) {
    // The page size starts at 50 and the page index is zero-based; both survive configuration
    // changes through rememberSaveable.
    var pageSize by rememberSaveable { mutableIntStateOf(50) }
    var currentPage by rememberSaveable { mutableIntStateOf(0) }
    // Reading both values once lets the slice, the effect key and the pagination bar all use the
    // same numbers in this composition.
    val pageSizeValue = pageSize
    val currentPageValue = currentPage

    // Keeps the current page within range when the item count or page size shrinks.
    LaunchedEffect(state.items.size, pageSizeValue) {
        // Ceiling division gives the page count: 101 items at 50 per page gives (101 + 49) / 50 =
        // 3. An empty list still counts as one page, and a non-positive page size is treated as a
        // single page.
        val totalPages =
            if (pageSizeValue <= 0) 1
            else maxOf(1, (state.items.size + pageSizeValue - 1) / pageSizeValue)
        // This reads the live state rather than the captured copy. For example, on page index 2
        // when the list shrinks to 60 items, totalPages is 2, so the page moves back to index 1.
        if (currentPage >= totalPages) currentPage = (totalPages - 1).coerceAtLeast(0)
    }

    // The returned start and end indices bound the subList for the current page.
    val (startIndex, endIndex) = rememberPaginatedSlice(
        state.items.size,
        pageSizeValue,
        currentPageValue,
    )
    // An empty list skips subList entirely, so no index pair is ever applied to it.
    val pagedItems =
        if (state.items.isEmpty()) emptyList() else state.items.subList(startIndex, endIndex)

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            SearchBar(query = query, onQueryChange = onQueryChange)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                // Branch order matters. The spinner and the error replace the content only when no
                // items are loaded, so a reload or a failed refresh leaves the existing list on
                // screen.
                when {
                    state.isLoading && state.items.isEmpty() -> {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }

                    state.loadError != null && state.items.isEmpty() -> {
                        Column(
                            modifier =
                                Modifier
                                    .align(Alignment.Center)
                                    .padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                text = stringResource(masterDataErrorRes(state.loadError)),
                                color = MaterialTheme.colorScheme.error,
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            Button(onClick = onRetry, shape = appButtonShape) {
                                Text(stringResource(R.string.common_retry))
                            }
                        }
                    }

                    // With no items and no error, the message depends on whether a non-blank
                    // search found nothing or the data set is empty.
                    state.items.isEmpty() -> {
                        Text(
                            text =
                                stringResource(
                                    if (query.isNotBlank()) {
                                        R.string.master_data_search_no_match
                                    } else {
                                        R.string.master_data_empty
                                    },
                                ),
                            modifier = Modifier.align(Alignment.Center),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }

                    else -> {
                        Column(modifier = Modifier.fillMaxSize()) {
                            // Changing the page size jumps back to the first page, because the old
                            // index may not exist at the new size.
                            PaginationBar(
                                totalSize = state.items.size,
                                pageSize = pageSizeValue,
                                onPageSizeChange = {
                                    pageSize = it
                                    currentPage = 0
                                },
                                currentPage = currentPageValue,
                                onPageChange = { currentPage = it },
                            )
                            LazyColumn(
                                modifier = Modifier.weight(1f),
                                contentPadding = PaddingValues(16.dp, 12.dp, 16.dp, 96.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                items(
                                    items = pagedItems,
                                    key = { it.id },
                                ) { item ->
                                    MasterDataEntityCard(
                                        code = item.identifier,
                                        name = item.name,
                                        description = bandFabricLengthText(item.meters, item.yards),
                                        onClick = { onItemClick(item) },
                                        onEdit = { onItemEdit(item) },
                                        onDelete = { onItemDelete(item) },
                                        onDetail = { onItemDetail(item) },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // The button is placed after the column inside the outer Box, so it draws over the list at
        // the bottom-end corner.
        ExtendedFloatingActionButton(
            text = { Text(stringResource(R.string.common_add)) },
            icon = { Icon(Icons.Default.Add, contentDescription = stringResource(R.string.common_add)) },
            onClick = onAddClick,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        )
    }
}
