/*
 * Keeps the admin attendance screen's state in one StateFlow, changed only through copy-based
 * updates. The date setters keep the range ordered, and load() fetches rows for the range in force
 * when it is called. loadAccounts() fetches the account list once, and forceClockIn() posts and
 * then calls load() again. Failures are sorted by classify() into loadError or actionError, which
 * stay set until consumed or cleared by the next attempt. The loading, accountsLoading and
 * submitting flags make repeat calls return early while a request is running.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.LbForceClockInRequest
import java.io.IOException
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * VM halaman admin absensi lapangan LB.
 *
 * Force clock-in: POST lalu `load()` langsung, tanpa update optimistic.
 */
class LbAdminAttendanceViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbAdminAttUiState())
    val state: StateFlow<LbAdminAttUiState> = _state.asStateFlow()

    /**
     * Setting from after to pulls to along with it, e.g. to 3 Jan and from 5 Jan gives 5–5 Jan;
     * neither setter reloads, so load() must be called after.
     */
    fun setFrom(date: LocalDate) {
        _state.update { s ->
            val newTo = if (s.to < date) date else s.to  // kunci range: from ≤ to
            s.copy(from = date, to = newTo)
        }
    }

    fun setTo(date: LocalDate) {
        // Mirror of setFrom: to 1 Jan with from 5 Jan moves from back to 1 Jan.
        _state.update { s ->
            val newFrom = if (date < s.from) date else s.from  // kunci range: from ≤ to
            s.copy(from = newFrom, to = date)
        }
    }

    /** (Re)load GET admin attendance sesuai `from`/`to` di StateFlow. Diabaikan bila masih loading. */
    fun load() {
        // The range is read once here, so date changes made while the request runs apply only to
        // the next load().
        val s = _state.value
        // A call made while a fetch is running is dropped, not queued. This includes the reload
        // requested by forceClockIn().
        if (s.loading) return
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.lbGetAdminAttendance(
                    from = s.from.toString(),
                    to = s.to.toString(),
                )
                _state.update {
                    // loaded becomes true on failure too, so it marks that an attempt finished,
                    // not that rows exist.
                    it.copy(loading = false, loaded = true, rows = resp.rows)
                }
            } catch (e: Throwable) {
                _state.update {
                    it.copy(loading = false, loaded = true, loadError = classify(e))
                }
            }
        }
    }

    /** Load daftar akun sekali; dilewati bila sudah ada atau sedang dimuat. */
    fun loadAccounts() {
        val s = _state.value
        // If the server returns an empty list, accounts stays empty and the next call fetches
        // again.
        if (s.accountsLoading || s.accounts.isNotEmpty()) return
        _state.update { it.copy(accountsLoading = true) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.lbGetAccounts()
                _state.update { it.copy(accounts = resp.accounts, accountsLoading = false) }
            } catch (e: Throwable) {
                // A failed account load is reported through actionError, not loadError.
                _state.update { it.copy(accountsLoading = false, actionError = classify(e)) }
            }
        }
    }

    /** POST force clock-in. Sukses → `forcedClosedPrevious` = (`closedPrevSessionId != null`), lalu reload tabel. */
    fun forceClockIn(lbUserId: String, atIso: String?) {
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.lbForceClockIn(
                    LbForceClockInRequest(lbUserId = lbUserId, at = atIso)
                )
                _state.update {
                    it.copy(
                        submitting = false,
                        forcedClosedPrevious = resp.closedPrevSessionId != null,
                    )
                }
                // Runs only after a successful POST, once submitting is false.
                load()
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, actionError = classify(e)) }
            }
        }
    }

    /**
     * Null means there is no result to show. True or false is set only by a successful force
     * clock-in.
     */
    fun consumeForced() = _state.update { it.copy(forcedClosedPrevious = null) }
    fun consumeActionError() = _state.update { it.copy(actionError = null) }

    /** Klasifikasi error: prioritas pada body.error backend, fallback ke code/Network. */
    private fun classify(e: Throwable): LbAdminAttError = when (e) {
        is IOException -> LbAdminAttError.Network
        is HttpException -> {
            // Any read or parse failure, or an empty error string, yields null, so the HTTP code
            // decides.
            val bodyError = try {
                e.response()?.errorBody()?.string()
                    ?.let { raw ->
                        ApiClient.errorJson
                            .decodeFromString(ApiErrorBody.serializer(), raw)
                            .error
                            .takeIf { it.isNotEmpty() }
                    }
            } catch (_: Exception) { null }
            when {
                // Body codes are checked before the status code, e.g. 404 with lb_user_not_found
                // gives UserNotFound and 404 with no body gives Unknown.
                bodyError == "lb_user_not_found" -> LbAdminAttError.UserNotFound
                bodyError == "invalid_request" -> LbAdminAttError.InvalidRange
                // A 400 with an unrecognised or missing body error is still treated as an invalid
                // range.
                e.code() == 400 -> LbAdminAttError.InvalidRange
                else -> LbAdminAttError.Unknown
            }
        }
        else -> LbAdminAttError.Unknown
    }
}
