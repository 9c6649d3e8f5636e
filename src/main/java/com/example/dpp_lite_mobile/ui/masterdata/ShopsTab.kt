/*
 * Shows the shop master list with search, plus a create/edit form and a delete confirmation, each
 * composed only while the view model's state asks for it. The query is local, saveable state, and
 * every change to it is passed to vm.refresh. Rows are built with ShopItemContent, which binds the
 * edit and delete callbacks to each shop.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbShopDto

@Composable
fun ShopsTab(vm: ShopsViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
    // Runs for the initial query and again on each change, and the previous run is cancelled when
    // the key changes.
    LaunchedEffect(query) { vm.refresh(query) }
    MasterListContent(
        items = state.items,
        isLoading = state.isLoading,
        loadError = state.loadError,
        query = query,
        onQueryChange = { query = it },
        onRetry = { vm.refresh(query) },
        onAdd = vm::openCreate,
        key = { it.id },
    ) { index, page ->
        ShopItemContent(
            page, vm::openEdit, vm::requestDelete,
        )(this, index)
    }
    // The form is inline here. Its three fields are held in one ShopFormInput, reset whenever the
    // mode changes, and sent whole to submitForm.
    state.formMode?.let { mode ->
        val item = (mode as? ShopFormMode.Edit)?.item
        // Missing values become empty strings, so a new shop starts with three blank fields.
        var input by remember(mode) { mutableStateOf(ShopFormInput(item?.name.orEmpty(), item?.address.orEmpty(), item?.phone.orEmpty())) }
        MasterFormDialog(
            titleRes = if (item == null) R.string.shop_form_title_create else R.string.shop_form_title_edit,
            isSubmitting = state.isSubmitting,
            error = state.formError,
            onDismiss = vm::dismissForm,
            onSave = { vm.submitForm(input) },
        ) {
            FormField(R.string.shop_field_name, input.name, { input = input.copy(name = it) })
            FormField(R.string.shop_field_address, input.address, { input = input.copy(address = it) })
            FormField(R.string.shop_field_phone, input.phone, { input = input.copy(phone = it) })
        }
    }
    state.deleteTarget?.let {
        MasterDeleteDialog(it.name, state.actionInFlight, state.actionError, vm::confirmDelete, vm::dismissDelete)
    }
}

/**
 * Uses the identifier as the subtitle. A null phone shows as an empty detail instead of failing.
 */
@Composable
internal fun ShopRow(item: FgbShopDto, onEdit: () -> Unit, onDelete: () -> Unit) {
    MasterItemCard(
        title = item.name,
        subtitle = item.identifier,
        details = listOf(R.string.shop_list_label_address to item.address, R.string.shop_list_label_phone to item.phone.orEmpty()),
    ) {
        EditDeleteActions(onEdit, onDelete)
    }
}
