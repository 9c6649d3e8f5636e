/*
 * Holds the payroll export screen's state (date range, selected roles, downloading flag and a
 * one-shot event) in a StateFlow that every setter changes through update. The download path
 * snapshots that state, checks it, and requests an xlsx for the range and roles. It passes the
 * response to FileShare, then clears the flag; on failure it also sets an event that the UI clears
 * with consumeEvent.
 */
package com.example.dpp_lite_mobile.ui.payroll

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.ui.common.FileShare
import java.io.IOException
import java.time.LocalDate
import kotlin.enums.EnumEntries
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class PayrollViewModel : ViewModel() {

    private val _state = MutableStateFlow(PayrollUiState())
    val state: StateFlow<PayrollUiState> = _state.asStateFlow()

    fun setFrom(date: LocalDate) = _state.update { it.copy(from = date) }
    fun setTo(date: LocalDate) = _state.update { it.copy(to = date) }

    /**
     * Adds the role if absent and removes it if present; roles holds apiValue strings, which
     * download matches against PAYROLL_ROLES.
     */
    fun toggleRole(role: String) {
        _state.update {
            it.copy(
                roles = if (role in it.roles) it.roles - role else it.roles + role,
            )
        }
    }

    fun applyPreset(preset: PayrollPreset) {
        val today = LocalDate.now()
        // Ranges include both ends, so Last7 subtracts 6 days; on 15 March, LastMonth gives 1
        // February to the 28th or 29th.
        val (from, to) = when (preset) {
            PayrollPreset.ThisMonth -> today.withDayOfMonth(1) to today
            PayrollPreset.LastMonth -> {
                val first = today.minusMonths(1).withDayOfMonth(1)
                first to first.withDayOfMonth(first.lengthOfMonth())
            }
            PayrollPreset.Last7 -> today.minusDays(6) to today
            PayrollPreset.Last14 -> today.minusDays(13) to today
            PayrollPreset.Last30 -> today.minusDays(29) to today
        }
        _state.update { it.copy(from = from, to = to) }
    }

    fun download(context: Context) {
        val snap = _state.value
        // Rejects repeat taps, an empty role set and reversed ranges; the request uses this
        // snapshot even if the form changes while it runs.
        if (snap.downloading || snap.roles.isEmpty() || snap.from > snap.to) return
        // The flag is set before launching, so a second call arriving before the coroutine starts
        // is already rejected.
        _state.update { it.copy(downloading = true) }
        viewModelScope.launch {
            runCatching {
                val resp = ApiClient.mobileApi.getPayrollXlsx(
                    from = snap.from.toString(),
                    to = snap.to.toString(),
                    roles = PAYROLL_ROLES
                        .filter { it.apiValue in snap.roles }
                        .joinToString(",") { it.apiValue },
                )
                FileShare.saveAndShare(
                    context = context,
                    body = resp,
                    fileName = "payroll_${snap.from}_${snap.to}.xlsx",
                    mimeType = XLSX_MIME_TYPE,
                )
            }.onFailure { err ->
                _state.update { it.copy(downloading = false, event = classify(err)) }
                // Skips the final update, which would otherwise repeat the clearing of the flag.
                return@launch
            }
            _state.update { it.copy(downloading = false) }
        }
    }

    fun consumeEvent() = _state.update { it.copy(event = null) }

    // ---- классификация ----

    private fun classify(e: Throwable): PayrollEvent {
        if (e is IOException) return PayrollEvent.Network
        if (e !is HttpException) return PayrollEvent.Unknown
        return when (e.code()) {
            401 -> PayrollEvent.Unauthorized
            403 -> PayrollEvent.Forbidden
            // A 400 whose error code is missing or unrecognised is reported as InvalidDate.
            400 -> when (errorCode(e)) {
                "invalid_range" -> PayrollEvent.InvalidRange
                "invalid_roles" -> PayrollEvent.InvalidRoles
                else -> PayrollEvent.InvalidDate
            }
            else -> PayrollEvent.Unknown
        }
    }

    /**
     * Returns null when there is no error body, it fails to parse, or its error field is empty.
     */
    private fun errorCode(e: HttpException): String? {
        try {
            val body = e.response()?.errorBody()?.string() ?: return null
            return ApiClient.errorJson.decodeFromString<ApiErrorBody>(body).error.ifEmpty { null }
        } catch (ex: Exception) {
        }
        return null
    }
}

private const val XLSX_MIME_TYPE =
    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

val PAYROLL_ROLES: EnumEntries<PayrollRole> = PayrollRole.entries
