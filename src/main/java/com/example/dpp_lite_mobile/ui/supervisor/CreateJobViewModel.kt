/*
 * Holds the supervisor create-job form in a single StateFlow that the setters edit field by field
 * and the UI observes. submit validates a snapshot of the form, then sends it on viewModelScope to
 * one of two MobileApi endpoints, chosen by operation mode. Every outcome is written into the
 * state as a CreateJobEvent, which stays set until consumeEvent clears it.
 */
package com.example.dpp_lite_mobile.ui.supervisor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CreateFgbWorkJobRequest
import com.example.dpp_lite_mobile.network.CreateWorkJobRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class CreateJobViewModel(application: Application) : AndroidViewModel(application) {
    private val _state = MutableStateFlow(CreateJobUiState())
    val state: StateFlow<CreateJobUiState> = _state.asStateFlow()

    fun setDate(date: String) = _state.update { it.copy(scheduledDate = date) }
    fun setGarmentId(id: String) = _state.update { it.copy(garmentId = id) }
    fun setQuantity(q: String) = _state.update { it.copy(quantity = q) }
    fun setProcessIds(ids: List<String>) = _state.update { it.copy(processIds = ids) }
    /**
     * Replaces the whole form, so scheduledDate goes back to today's date and any pending event is
     * dropped.
     */
    fun reset() { _state.value = CreateJobUiState() }
    fun consumeEvent() = _state.update { it.copy(event = null) }

    /**
     * Submit dispatches by [operationMode] — "finished_garment_batch" calls
     * createFgbWorkJob, "line_batch" calls createWorkJob with processIds.
     */
    fun submit(operationMode: String?) {
        val snapshot = _state.value
        // toIntOrNull gives null for blank, non-numeric or out-of-Int-range text; "0" or "-3"
        // parse, but the qty <= 0 check then rejects them.
        val qty = snapshot.quantity.toIntOrNull()
        if (snapshot.garmentId.isEmpty() || qty == null || qty <= 0) {
            _state.update { it.copy(event = CreateJobEvent.ValidationError) }
            return
        }
        // Null or unknown modes stop here, so the when inside the coroutine only needs the two
        // accepted modes and has no else.
        when (operationMode) {
            "finished_garment_batch", "line_batch" -> Unit
            else -> {
                _state.update { it.copy(event = CreateJobEvent.WrongMode) }
                return
            }
        }
        // Only line_batch needs processes; the finished_garment_batch request never carries
        // processIds.
        if (operationMode == "line_batch" && snapshot.processIds.isEmpty()) {
            _state.update { it.copy(event = CreateJobEvent.ValidationError) }
            return
        }
        // This comes after validation, so a second tap during a request can still set a validation
        // event but never sends a duplicate request.
        if (snapshot.isSubmitting) return
        _state.update { it.copy(isSubmitting = true) }

        viewModelScope.launch {
            try {
                when (operationMode) {
                    "finished_garment_batch" ->
                        ApiClient.mobileApi.createFgbWorkJob(
                            CreateFgbWorkJobRequest(snapshot.scheduledDate, snapshot.garmentId, qty)
                        )
                    "line_batch" ->
                        ApiClient.mobileApi.createWorkJob(
                            CreateWorkJobRequest(
                                scheduledDate = snapshot.scheduledDate,
                                garmentId = snapshot.garmentId,
                                targetQuantity = qty,
                                processIds = snapshot.processIds,
                            )
                        )
                }
                // On success the state becomes a fresh form, which clears the inputs and
                // isSubmitting in one write.
                _state.value = CreateJobUiState(event = CreateJobEvent.Success)
            } catch (e: HttpException) {
                // Maps the HTTP status to an event: for example, 409 becomes WrongMode and 500
                // falls to GenericError.
                val event = when (e.code()) {
                    400 -> CreateJobEvent.ValidationError
                    404 -> CreateJobEvent.GarmentNotFound
                    409 -> CreateJobEvent.WrongMode
                    503 -> CreateJobEvent.FactoryNotSynced
                    else -> CreateJobEvent.GenericError
                }
                _state.update { it.copy(isSubmitting = false, event = event) }
            } catch (_: IOException) {
                // IOException covers transport failures such as no connection or a timeout.
                _state.update { it.copy(isSubmitting = false, event = CreateJobEvent.Network) }
            } catch (_: Throwable) {
                _state.update { it.copy(isSubmitting = false, event = CreateJobEvent.GenericError) }
            }
        }
    }
}
