/*
 * Keeps the shop list, the create/edit form and the delete dialog in one StateFlow, and runs the
 * API calls that change it. refresh replaces the items with the server list. submitForm creates or
 * patches a shop based on the open form mode, then merges the returned shop into the list.
 * confirmDelete removes the target locally after the server call succeeds. openCreate or openEdit
 * must come before submitForm, and requestDelete before confirmDelete, or those calls return
 * without doing anything.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CreateShopRequest
import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.network.PatchShopRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** ShopsUiState + viewModelScope、refresh では CancellationException を再スロー。 */
class ShopsViewModel : ViewModel() {

    /**
     * Every change goes through update, so coroutines that finish in any order each copy the
     * latest state rather than a stale snapshot.
     */
    private val _state = MutableStateFlow(ShopsUiState())
    val state: StateFlow<ShopsUiState> = _state.asStateFlow()

    /**
     * Held so that a new refresh can cancel the one still running, which stops an older response
     * from overwriting newer items.
     */
    private var refreshJob: Job? = null

    fun refresh(query: String? = null) {
        refreshJob?.cancel()
        _state.update { it.copy(isLoading = true, loadError = null) }
        refreshJob = viewModelScope.launch {
            try {
                // A null or blank query is sent as null, so "  " and "" both request the
                // unfiltered list.
                val resp = ApiClient.mobileApi.getFgbShops(query.takeIf { !it.isNullOrBlank() })
                _state.update {
                    it.copy(isLoading = false, items = resp.shops, loadError = null)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                _state.update {
                    // The items from the last successful load are kept, so the list stays visible
                    // next to the error.
                    it.copy(isLoading = false, loadError = classifyMasterDataError(e))
                }
            }
        }
    }

    fun openCreate() {
        _state.update { it.copy(formMode = ShopFormMode.Create, formError = null) }
    }

    fun openEdit(item: FgbShopDto) {
        _state.update { it.copy(formMode = ShopFormMode.Edit(item), formError = null) }
    }

    fun dismissForm() {
        _state.update { it.copy(formMode = null, formError = null) }
    }

    /** 保存。phone は空なら null。 */
    fun submitForm(input: ShopFormInput) {
        // With no form open there is nothing to save, and an in-flight submit blocks repeated
        // taps.
        val mode = _state.value.formMode ?: return
        if (_state.value.isSubmitting) return

        val name = input.name.trim()
        val address = input.address.trim()
        // The check runs on trimmed text, so a name of only spaces fails validation and no request
        // is sent.
        if (name.isBlank() || address.isBlank()) {
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }
        // For example, "  " becomes null and " 0312 " becomes "0312".
        val phone = input.phone.trim().ifBlank { null }
        _state.update { it.copy(isSubmitting = true, formError = null) }

        viewModelScope.launch {
            try {
                val resp = when (mode) {
                    is ShopFormMode.Create ->
                        ApiClient.mobileApi.createShop(CreateShopRequest(name, address, phone))
                    is ShopFormMode.Edit ->
                        ApiClient.mobileApi.patchShop(
                            mode.item.id,
                            PatchShopRequest(name, address, phone),
                        )
                }
                val shop = resp.shop
                // A response without a shop counts as an unknown error, and the form stays open so
                // the user can retry.
                if (shop == null) {
                    _state.update {
                        it.copy(isSubmitting = false, formError = MasterDataErrorKind.Unknown)
                    }
                    return@launch
                }
                // Reads items when the call completes, so a refresh that finished in the meantime
                // is not lost.
                val updated = upsert(_state.value.items, shop)
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        formMode = null,
                        formError = null,
                        items = updated,
                    )
                }
            } catch (e: Throwable) {
                _state.update {
                    it.copy(isSubmitting = false, formError = classifyMasterDataError(e))
                }
            }
        }
    }

    fun requestDelete(item: FgbShopDto) {
        _state.update { it.copy(deleteTarget = item, actionError = null) }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, actionError = null) }
    }

    fun confirmDelete() {
        val target = _state.value.deleteTarget ?: return
        // Stops a second delete from starting while one is still pending.
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteShop(target.id)
                // The list is filtered locally instead of being reloaded. An id that is not in the
                // list leaves the list unchanged.
                val after = _state.value.items.filterNot { it.id == target.id }
                _state.update {
                    it.copy(
                        actionInFlight = false,
                        actionError = null,
                        deleteTarget = null,
                        items = after,
                    )
                }
            } catch (e: Throwable) {
                _state.update {
                    it.copy(
                        actionInFlight = false,
                        actionError = classifyMasterDataError(e),
                    )
                }
            }
        }
    }

    /**
     * An existing shop is replaced in place and keeps its position, while a new one goes to the
     * front. For example, [A, B] with an edited B gives [A, B'], and a new C gives [C, A, B].
     */
    private fun upsert(list: List<FgbShopDto>, item: FgbShopDto): List<FgbShopDto> {
        val index = list.indexOfFirst { it.id == item.id }
        return if (index >= 0) list.toMutableList().also { it[index] = item }
        else listOf(item) + list
    }
}
