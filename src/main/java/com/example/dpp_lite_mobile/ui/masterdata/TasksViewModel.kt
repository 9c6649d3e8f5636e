/*
 * Keeps the master task list, the create/edit form and the delete dialog in one TasksUiState
 * StateFlow, and changes it only through copy-based updates. refresh loads the list, optionally
 * filtered by a query. openCreate and openEdit set formMode and fetch equipment choices.
 * submitForm validates the input, then creates or patches the task and merges the result into the
 * list. Deletion runs as requestDelete, then confirmDelete or dismissDelete. List, form and delete
 * failures go through classifyMasterDataError into listError, formError or actionError.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CreateTaskRequest
import com.example.dpp_lite_mobile.network.MasterTaskDto
import com.example.dpp_lite_mobile.network.PatchTaskRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * ViewModel for master tasks CRUD.
 *
 * The `equipments` list for the form's dropdown is loaded each time the
 * form opens.
 */
class TasksViewModel : ViewModel() {

    private val _state = MutableStateFlow(TasksUiState())
    val state: StateFlow<TasksUiState> = _state.asStateFlow()

    /**
     * Holds the running list load so that each new refresh cancels the previous one, and a slower
     * earlier response cannot overwrite newer results.
     */
    private var refreshJob: Job? = null

    fun refresh(query: String? = null) {
        refreshJob?.cancel()
        _state.update { it.copy(isLoading = true, listError = null) }
        refreshJob = viewModelScope.launch {
            try {
                // A blank or whitespace-only query such as "  " becomes null, so it is sent as no
                // filter at all.
                val response = ApiClient.mobileApi.getTasks(query?.takeIf { it.isNotBlank() })
                _state.update {
                    it.copy(items = response.tasks, isLoading = false, listError = null)
                }
            } catch (e: CancellationException) {
                // A cancelled refresh rethrows here instead of setting listError or isLoading =
                // false, because the refresh that replaced it owns those fields.
                throw e
            } catch (t: Throwable) {
                _state.update { it.copy(isLoading = false, listError = classifyMasterDataError(t)) }
            }
        }
    }

    fun openCreate() {
        _state.update { it.copy(formMode = TaskFormMode.Create, formError = null) }
        // Equipment choices are fetched again each time a form opens, whether it is for create or
        // edit.
        loadEquipments()
    }

    fun openEdit(item: MasterTaskDto) {
        _state.update { it.copy(formMode = TaskFormMode.Edit(item), formError = null) }
        loadEquipments()
    }

    private fun loadEquipments() {
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getFgbEquipments(null)
                _state.update {
                    // equipmentsLoaded only becomes true after a successful fetch.
                    it.copy(equipments = response.equipments, equipmentsLoaded = true)
                }
            } catch (t: Throwable) {
                // Failures are ignored; the dropdown keeps its current list.
            }
        }
    }

    fun dismissForm() {
        _state.update { it.copy(formMode = null, formError = null) }
    }

    fun submitForm(input: TaskFormInput) {
        val current = _state.value
        // Without an open form there is nothing to submit, and an in-flight submission blocks a
        // second request.
        val mode = current.formMode ?: return
        if (current.isSubmitting) return

        val name = input.name.trim()
        val price = input.unitPrice.toDoubleOrNull()
        // Watts and liters are optional, so null or blank passes and is sent as null. A non-blank
        // value fails validation when it doesn't parse or is negative, so "abc" and "-2" fail. The
        // price is required: "" fails and "12.5" passes.
        val watts = input.electricityWatts?.takeUnless { it.isBlank() }?.toDoubleOrNull()
        val liters = input.waterLiters?.takeUnless { it.isBlank() }?.toDoubleOrNull()
        if (name.isBlank() ||
            price == null ||
            price < 0 ||
            input.currency.isBlank() ||
            (!input.electricityWatts.isNullOrBlank() && (watts == null || watts < 0)) ||
            (!input.waterLiters.isNullOrBlank() && (liters == null || liters < 0))
        ) {
            // On a validation failure isSubmitting stays false and no request is made.
            _state.update { it.copy(formError = MasterDataErrorKind.Validation) }
            return
        }

        // isSubmitting is set before the launch, so a repeated call returns at the guard above.
        _state.update { it.copy(isSubmitting = true, formError = null) }
        viewModelScope.launch {
            try {
                val saved = when (mode) {
                    is TaskFormMode.Create -> {
                        val r = ApiClient.mobileApi.createTask(
                            CreateTaskRequest(
                                name = name,
                                unitPrice = price,
                                currency = input.currency,
                                runsQc = input.runsQc,
                                electricityWatts = watts,
                                waterLiters = liters,
                                masterEquipmentId = input.masterEquipmentId,
                            )
                        )
                        r.task
                    }
                    is TaskFormMode.Edit -> {
                        // An edit sends name, unitPrice and currency only when they differ from
                        // the edited item, and null otherwise. The other fields are always sent as
                        // they are in the form.
                        val r = ApiClient.mobileApi.patchTask(
                            mode.item.id,
                            PatchTaskRequest(
                                name = if (name != mode.item.name) name else null,
                                unitPrice = if (price != mode.item.unitPrice) price else null,
                                currency = if (input.currency != mode.item.currency) input.currency else null,
                                runsQc = input.runsQc,
                                electricityWatts = watts,
                                waterLiters = liters,
                                masterEquipmentId = input.masterEquipmentId,
                            )
                        )
                        r.task
                    }
                }
                // Reads the items as they are now, not the earlier snapshot in current, so a
                // refresh that finished meanwhile is kept.
                val next = upsert(_state.value.items, saved)
                _state.update {
                    it.copy(items = next, formMode = null, isSubmitting = false, formError = null)
                }
            } catch (t: Throwable) {
                _state.update {
                    // formMode is left set, so the form stays open and shows the error.
                    it.copy(isSubmitting = false, formError = classifyMasterDataError(t))
                }
            }
        }
    }

    fun requestDelete(item: MasterTaskDto) {
        _state.update { it.copy(deleteTarget = item, actionError = null) }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, actionError = null) }
    }

    fun confirmDelete() {
        // This only acts after requestDelete has chosen a target, and actionInFlight stops a
        // second delete while one is running.
        val target = _state.value.deleteTarget ?: return
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteTask(target.id)
                // The deleted task is removed locally by id, without reloading the list.
                val next = _state.value.items.filterNot { it.id == target.id }
                _state.update {
                    it.copy(items = next, deleteTarget = null, actionInFlight = false, actionError = null)
                }
            } catch (t: Throwable) {
                _state.update {
                    it.copy(actionInFlight = false, actionError = classifyMasterDataError(t))
                }
            }
        }
    }

    /**
     * Replaces the item with the same id in place, or else puts it first. For example, [A, B] with
     * a saved B' gives [A, B'], and a new C gives [C, A, B].
     */
    private fun upsert(list: List<MasterTaskDto>, item: MasterTaskDto): List<MasterTaskDto> {
        val idx = list.indexOfFirst { it.id == item.id }
        return if (idx >= 0) {
            list.toMutableList().also { it[idx] = item }
        } else {
            listOf(item) + list
        }
    }
}
