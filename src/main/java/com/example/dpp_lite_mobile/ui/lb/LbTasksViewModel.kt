package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.LbBulkFlagRequest
import com.example.dpp_lite_mobile.network.LbReorderRequest
import com.example.dpp_lite_mobile.network.LbTaskTemplateDto
import com.example.dpp_lite_mobile.network.LbTemplateItemRequest
import com.example.dpp_lite_mobile.network.LbTemplateNameRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Task template catalogue and the item library of the currently opened template.
 */
class LbTasksViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbTasksUiState())
    val state: StateFlow<LbTasksUiState> = _state.asStateFlow()

    private var reloadQueued = false

    /** (Re)load the template catalogue. */
    fun refresh() {
        // Overlapping loads are skipped; the refresh that submit triggers while a load is already
        // running is queued behind it.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val list = ApiClient.mobileApi.lbGetTaskTemplates().templates
                _state.update { it.copy(loading = false, templates = list) }
            } catch (t: Throwable) {
                _state.update { it.copy(loading = false, loadError = lbClassify(t)) }
            }
            if (reloadQueued) {
                reloadQueued = false
                refresh()
            }
        }
    }

    /** Filter text forwarded to the screen. */
    fun setQuery(query: String) = _state.update { it.copy(query = query) }

    /** Open the item-library panel of a template and load its items. */
    fun openTemplate(template: LbTaskTemplateDto) {
        // Items are emptied first, so the previous template's library is never shown while this
        // one loads.
        _state.update { it.copy(openTemplate = template, items = emptyList(), itemsLoading = true) }
        loadItems(template.id)
    }

    /** Tick / untick a library item for bulk edition. */
    fun toggleItemSelection(itemId: String) {
        _state.update { s ->
            val next = s.selectedItemIds.toMutableSet()
            // Set.add returns false when the id is already present, so a second tap removes it.
            if (!next.add(itemId)) next.remove(itemId)
            s.copy(selectedItemIds = next)
        }
    }

    /** Select the whole current item library, or clear it if already fully selected. */
    fun toggleSelectAllItems() {
        _state.update { s ->
            if (s.allItemsSelected) {
                s.copy(selectedItemIds = emptySet())
            } else {
                s.copy(selectedItemIds = s.items.map { it.id }.toSet())
            }
        }
    }

    /** Drop the item selection. */
    fun clearItemSelection() {
        _state.update { it.copy(selectedItemIds = emptySet()) }
    }

    /**
     * Set the given flag on every selected item of the opened template in one request,
     * then clear the selection. The library is reloaded on success.
     */
    fun bulkSetFlag(flag: String?) {
        // The request body below is built from this snapshot, so clearing the selection after
        // launching the call does not change the ids that are sent.
        val state = _state.value
        val template = state.openTemplate ?: return
        // A template without an id cannot be targeted, so the call is a no-op.
        val templateId = template.id ?: return
        if (state.selectedItemIds.isEmpty() || state.submitting) return
        submit(LbTasksEvent.ItemSaved, reloadItems = templateId) {
            ApiClient.mobileApi.lbBulkSetTemplateItemFlag(
                templateId,
                LbBulkFlagRequest(itemIds = state.selectedItemIds.toList(), flag = flag),
            )
        }
        // This runs as soon as the request is launched, not when it finishes, so the selection is
        // dropped even if the call later fails.
        clearItemSelection()
    }

    /** Leave the item-library panel. */
    fun closeTemplate() = _state.update { it.copy(openTemplate = null, items = emptyList(), itemsLoading = false) }

    private fun loadItems(templateId: String) {
        viewModelScope.launch {
            try {
                val list = ApiClient.mobileApi.lbGetTemplateItems(templateId).items
                _state.update { s ->
                    if (s.openTemplate?.id != templateId) return@update s
                    // Drop selected ids that no longer belong to the reloaded library,
                    // so the bulk toolbar never counts items outside this template.
                    val validIds = list.map { it.id }.toSet()
                    s.copy(
                        itemsLoading = false,
                        items = list,
                        selectedItemIds = s.selectedItemIds.intersect(validIds),
                    )
                }
            } catch (t: Throwable) {
                // A load failure goes to actionError rather than loadError, leaving the
                // catalogue's error state untouched.
                _state.update { if (it.openTemplate?.id != templateId) it else it.copy(itemsLoading = false, actionError = lbClassify(t)) }
            }
        }
    }

    // ---- Template CRUD (refresh catalogue on success) ----

    fun createTemplate(name: String) =
        submit(LbTasksEvent.TemplateCreated) {
            // Surrounding whitespace is trimmed before sending; an empty result is not rejected
            // here.
            ApiClient.mobileApi.lbCreateTaskTemplate(LbTemplateNameRequest(name.trim()))
        }

    fun renameTemplate(id: String, name: String) =
        submit(LbTasksEvent.TemplateRenamed) {
            ApiClient.mobileApi.lbRenameTaskTemplate(id, LbTemplateNameRequest(name.trim()))
        }

    fun deleteTemplate(id: String) =
        submit(LbTasksEvent.TemplateDeleted) { ApiClient.mobileApi.lbDeleteTaskTemplate(id) }

    fun duplicateTemplate(id: String) =
        submit(LbTasksEvent.TemplateDuplicated) { ApiClient.mobileApi.lbDuplicateTaskTemplate(id) }

    // ---- Library item CRUD + reorder (on the opened template) ----

    /** Create (itemId == null) or patch the named item of the opened template. */
    fun saveItem(itemId: String?, body: LbTemplateItemRequest) {
        // Without an opened template that has an id, nothing is sent.
        val templateId = _state.value.openTemplate?.id ?: return
        submit(LbTasksEvent.ItemSaved, reloadItems = templateId) {
            if (itemId == null) {
                ApiClient.mobileApi.lbCreateTemplateItem(templateId, body)
            } else {
                ApiClient.mobileApi.lbPatchTemplateItem(templateId, itemId, body)
            }
        }
    }

    fun deleteItem(itemId: String) {
        val templateId = _state.value.openTemplate?.id ?: return
        submit(LbTasksEvent.ItemDeleted, reloadItems = templateId) {
            ApiClient.mobileApi.lbDeleteTemplateItem(templateId, itemId)
        }
    }

    /** Move an item by [delta] positions in the library and persist the new order. */
    fun moveItem(itemId: String, delta: Int) {
        val templateId = _state.value.openTemplate?.id ?: return
        val order = _state.value.items.map { it.id }.toMutableList()
        val from = order.indexOf(itemId)
        // The item is removed and then reinserted at the target index, e.g. [a, b, c] moving a by
        // +1 gives [b, a, c]. An unknown id or a target outside 0 until size does nothing.
        val to = from + delta
        if (from < 0 || to < 0 || to >= order.size) return
        val item = order.removeAt(from)
        order.add(to, item)
        submit(LbTasksEvent.Reordered, reloadItems = templateId) {
            ApiClient.mobileApi.lbReorderTemplateItems(templateId, LbReorderRequest(order))
        }
    }

    /**
     * Run a mutation, then signal the screen to show the confirmation, refresh the
     * catalogue and optionally reload the opened library.
     * A failure is reported as an action error.
     */
    private fun submit(event: LbTasksEvent, reloadItems: String? = null, block: suspend () -> Unit) {
        // Only one mutation runs at a time; a second call made while one is in flight is silently
        // ignored, with no event or error.
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            try {
                block()
                _state.update { it.copy(submitting = false, event = event) }
                // The catalogue and the library are reloaded only after a successful mutation; on
                // failure the current lists stay as they are.
                reloadQueued = _state.value.loading
                refresh()
                reloadItems?.let { loadItems(it) }
            } catch (t: Throwable) {
                _state.update { it.copy(submitting = false, actionError = lbClassify(t)) }
            }
        }
    }

    /** Acknowledge the action-confirmation event (single consumption). */
    fun consumeEvent() = _state.update { it.copy(event = null) }

    /** Dismiss the inline action-error banner. */
    fun consumeActionError() = _state.update { it.copy(actionError = null) }
}
