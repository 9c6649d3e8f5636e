/*
 * Holds the LB accounts screen state in one StateFlow and drives it through the mobile API.
 * refresh loads the list and setQuery changes the filter text. create, update, delete and
 * resetPassword all go through submit, which runs one action at a time, publishes an
 * LbAccountsEvent on success and then reloads the list. Loading and submitting are separate flags,
 * so a reload can run while an action is in flight, or the reverse. Failures on either path are
 * mapped by classify into loadError or actionError, and the UI clears event and actionError
 * through the consume methods once it has shown them.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.CreateLbAccountRequest
import com.example.dpp_lite_mobile.network.LbAccountDto
import com.example.dpp_lite_mobile.network.PatchLbAccountRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

const val LB_PASSWORD_MIN_LENGTH = 8

class LbAccountsViewModel : ViewModel() {

    /**
     * Every change goes through update on a copy, so readers of state always see a whole
     * LbAccountsUiState.
     */
    private val _state = MutableStateFlow(LbAccountsUiState())
    val state: StateFlow<LbAccountsUiState> = _state.asStateFlow()

    /**
     * Set by submit when its follow-up reload found a load already running. The end of that load
     * reads and clears the flag and starts one more refresh, so the list reflects the finished
     * action.
     */
    private var reloadQueued = false

    fun refresh() {
        // Only one load runs at a time; a call made while loading is ignored, but the reload after
        // an action is queued behind it.
        if (_state.value.loading) return
        // Loading is set before the coroutine starts, so a second refresh in the meantime already
        // sees it and returns. The previous loadError is cleared here.
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            runCatching {
                val resp = ApiClient.mobileApi.lbGetAccounts()
                // The account list is replaced only on success; a failed load keeps the previous
                // list and sets `loadError`.
                _state.update { it.copy(loading = false, accounts = resp.accounts, loadError = null) }
            }
                .onFailure { e ->
                    _state.update { it.copy(loading = false, loadError = classify(e)) }
                }
            // Checked after both success and failure of the load, so a queued reload still runs
            // when the current load fails.
            if (reloadQueued) {
                reloadQueued = false
                refresh()
            }
        }
    }

    fun setQuery(value: String) {
        _state.update { it.copy(query = value) }
    }

    fun create(
        phoneNumber: String,
        name: String,
        position: String,
        personalRate: Long,
        baseSalary: Long,
        password: String?,
    ) {
        // A null or blank password becomes empty. For example, "  secret1 " is sent as "secret1"
        // with the flag true, while "   " is sent as null with the flag false.
        val pwd = password?.trim().orEmpty()
        submit(LbAccountsEvent.Created) {
            ApiClient.mobileApi.lbCreateAccount(
                CreateLbAccountRequest(
                    phoneNumber.trim(),
                    name.trim(),
                    position.trim(),
                    personalRate,
                    baseSalary,
                    pwd.isNotEmpty(),
                    pwd.ifEmpty { null },
                ),
            )
        }
    }

    fun update(
        original: LbAccountDto,
        phoneNumber: String,
        name: String,
        position: String,
        personalRate: Long,
        baseSalary: Long,
    ) {
        // For example, name " Ann " against an original "Ann" trims to "Ann" and is sent as null.
        // If nothing changed, every field in the body is null.
        submit(LbAccountsEvent.Updated) {
            // Only fields that differ from the original are sent.
            ApiClient.mobileApi.lbPatchAccount(
                id = original.id,
                body = PatchLbAccountRequest(
                    phoneNumber = phoneNumber.trim().takeIf { it != original.phoneNumber },
                    name = name.trim().takeIf { it != original.name },
                    position = position.trim().takeIf { it != original.position },
                    personalRate = personalRate.takeIf { it != original.personalRate },
                    baseSalary = baseSalary.takeIf { it != original.baseSalary },
                ),
            )
        }
    }

    fun delete(account: LbAccountDto) {
        submit(LbAccountsEvent.Deleted) {
            ApiClient.mobileApi.lbDeleteAccount(account.id)
        }
    }

    fun resetPassword(account: LbAccountDto) {
        submit(LbAccountsEvent.PasswordReset) {
            ApiClient.mobileApi.lbResetAccountPassword(account.id)
        }
    }

    private fun submit(event: LbAccountsEvent, block: suspend () -> Unit) {
        // A second action started while one is submitting is dropped, with no event and no error.
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            runCatching {
                block()
                // The event is set before the reload starts, so the UI can react to the action
                // even if the following load fails.
                _state.update { it.copy(submitting = false, event = event) }
                // Reloads the list after a successful action. If a load is already in flight, this
                // reload is queued and starts when that load ends.
                reloadQueued = _state.value.loading
                refresh()
            }
                .onFailure { e ->
                    _state.update { it.copy(submitting = false, actionError = classify(e)) }
                }
        }
    }

    /**
     * `event` stays set until consumed, so the UI handles each event once.
     */
    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    fun consumeActionError() {
        _state.update { it.copy(actionError = null) }
    }

    /**
     * I/O failures map to Network and known HTTP status codes to specific errors. A 409 counts as
     * PhoneTaken only when the body's error code is phone_taken and otherwise as Unknown. Any
     * other status or exception is also Unknown.
     */
    private fun classify(e: Throwable): LbAccountsError = when (e) {
        is IOException -> LbAccountsError.Network
        is HttpException -> when (e.code()) {
            401 -> LbAccountsError.Unauthorized
            403 -> LbAccountsError.Forbidden
            404 -> LbAccountsError.NotFound
            409 -> if (errorCode(e) == "phone_taken") LbAccountsError.PhoneTaken else LbAccountsError.Unknown
            400 -> LbAccountsError.Validation
            else -> LbAccountsError.Unknown
        }
        else -> LbAccountsError.Unknown
    }

    /**
     * Reads the error body and decodes it as ApiErrorBody. A missing body, an empty error string
     * or any parse exception gives null, which classify treats as no match.
     */
    private fun errorCode(e: HttpException): String? = try {
        e.response()?.errorBody()?.string()?.let {
            ApiClient.errorJson.decodeFromString<ApiErrorBody>(it).error.takeIf { s -> s.isNotEmpty() }
        }
    } catch (ex: Exception) {
        null
    }
}
