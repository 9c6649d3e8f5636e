/*
 * Holds the equipment master-data screen state in one StateFlow and drives it through the mobile
 * API. refresh loads the list, the form methods open, validate and submit a create or patch, and
 * the delete methods stage a target and then confirm it. Every change goes through _state.update
 * on a single EquipmentUiState copy. Both flows need an open step first: submitForm does nothing
 * without a formMode, and confirmDelete does nothing without a deleteTarget. Successful saves and
 * deletes edit the cached items directly instead of reloading.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FgbEquipmentDto
import com.example.dpp_lite_mobile.network.FgbEquipmentRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Equipments master-data surface: lists, creates, updates and deletes equipment entries.
 */
class EquipmentViewModel : ViewModel() {

    /**
     * Only the latest refresh is kept, so a newer call can cancel an older fetch before it writes
     * stale results.
     */
    private var refreshJob: Job? = null

    private val _state = MutableStateFlow(EquipmentUiState())

    /** Observable list/form/delete state. */
    val state: StateFlow<EquipmentUiState> = _state.asStateFlow()

    /** Loads the equipment list (optionally narrowed by [query]), cancelling a stale fetch. */
    fun refresh(query: String? = null) {
        refreshJob?.cancel()
        _state.update { it.copy(isLoading = true, listError = null) }
        refreshJob = viewModelScope.launch {
            try {
                // Blank queries are sent as null, so "  " lists everything just as no query does.
                val response = ApiClient.mobileApi.getFgbEquipments(query?.takeIf { it.isNotBlank() })
                _state.update { it.copy(isLoading = false, items = response.equipments, listError = null) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                _state.update { it.copy(isLoading = false, listError = classifyMasterDataError(error)) }
            }
        }
    }

    fun openCreate() {
        _state.update { it.copy(formMode = EquipmentFormMode.Create, submitError = null) }
    }

    fun openEdit(item: FgbEquipmentDto) {
        _state.update { it.copy(formMode = EquipmentFormMode.Edit(item), submitError = null) }
    }

    fun dismissForm() {
        _state.update { it.copy(formMode = null, submitError = null) }
    }

    /** Validates client-side, then creates or patches the equipment the open form describes. */
    fun submitForm(input: EquipmentFormInput) {
        // Submitting needs an open form, and the isSubmitting check drops a second tap while a
        // request is still pending.
        val mode = _state.value.formMode ?: return
        if (_state.value.isSubmitting) return

        val modelName = input.modelName.trim()
        val nickname = input.nickname.trim()
        // A blank field counts as absent. A non-blank value that fails to parse or is negative is
        // invalid. For example, watts "abc" gives null and sets wattsInvalid, while "0" is
        // accepted.
        val watts = input.watts.takeIf { it.isNotBlank() }?.toDoubleOrNull()
        val liters = input.liters.takeIf { it.isNotBlank() }?.toDoubleOrNull()
        val wattsInvalid = input.watts.isNotBlank() && (watts == null || watts < 0)
        val litersInvalid = input.liters.isNotBlank() && (liters == null || liters < 0)

        // At least one of watts or liters must be present, so leaving both blank reports
        // Validation just like a blank model name would.
        if (modelName.isBlank() || nickname.isBlank() || wattsInvalid || litersInvalid ||
            (watts == null && liters == null)
        ) {
            _state.update { it.copy(submitError = MasterDataErrorKind.Validation) }
            return
        }

        val request = FgbEquipmentRequest(modelName, nickname, watts, liters)
        _state.update { it.copy(isSubmitting = true, submitError = null) }
        viewModelScope.launch {
            try {
                val result = when (mode) {
                    is EquipmentFormMode.Create -> ApiClient.mobileApi.createFgbEquipment(request)
                    is EquipmentFormMode.Edit -> ApiClient.mobileApi.patchFgbEquipment(mode.item.id, request)
                }
                val saved = result.equipment
                // If the response carries no equipment, the list stays as it was, but the form
                // still closes as a success.
                val items = if (saved != null) _state.value.items.upsert(saved) else _state.value.items
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        formMode = null,
                        submitError = null,
                        items = items,
                    )
                }
            } catch (error: Throwable) {
                _state.update { it.copy(isSubmitting = false, submitError = classifyMasterDataError(error)) }
            }
        }
    }

    fun requestDelete(item: FgbEquipmentDto) {
        _state.update { it.copy(deleteTarget = item, deleteError = null) }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, deleteError = null) }
    }

    /** Confirms the pending delete and drops the item from the list on success. */
    fun confirmDelete() {
        val target = _state.value.deleteTarget ?: return
        // actionInFlight blocks a repeated confirm while a delete request is still running.
        if (_state.value.actionInFlight) return

        _state.update { it.copy(actionInFlight = true, deleteError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteFgbEquipment(target.id)
                // Removal is applied inside the update lambda, so it filters whatever list is
                // current when the delete returns.
                _state.update {
                    it.copy(
                        actionInFlight = false,
                        deleteTarget = null,
                        deleteError = null,
                        items = it.items.filterNot { current -> current.id == target.id },
                    )
                }
            } catch (error: Throwable) {
                _state.update { it.copy(actionInFlight = false, deleteError = classifyMasterDataError(error)) }
            }
        }
    }

    /** Replaces the entry with the same id, or prepends [item] when it is new. */
    private fun List<FgbEquipmentDto>.upsert(item: FgbEquipmentDto): List<FgbEquipmentDto> {
        val index = indexOfFirst { it.id == item.id }
        // Example: with items [A(id 1), B(id 2)], saving B' with id 2 gives [A, B'], and saving C
        // with id 3 gives [C, A, B].
        return if (index >= 0) toMutableList().also { it[index] = item } else listOf(item) + this
    }
}
