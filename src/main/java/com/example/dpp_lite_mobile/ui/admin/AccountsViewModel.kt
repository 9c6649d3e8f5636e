/*
 * Backs an admin accounts screen by keeping one AccountsUiState in a StateFlow and replacing it
 * through copy-based updates. Loading fetches accounts and keeps only rows whose role the current
 * viewer may manage, while groups, operation mode and shops load on a best-effort basis. The
 * create/edit form and the delete and password-reset dialogs follow a two-step order: an open or
 * request call stores the form mode or target in state, then submit or confirm reads it back. The
 * isLoading, isSubmitting and actionInFlight flags each block a second run of their own operation.
 * Every failure is mapped by classifyDetailed to an AccountsErrorKind using the HTTP status and
 * the server's error code.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.AccountDto
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.CreateAccountRequest
import com.example.dpp_lite_mobile.network.PatchAccountRequest

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * normalizePayment and submitForm compare against the same literal strings, so any change here
 * must be made there as well.
 */
const val PAYMENT_HOURLY = "hourly"
const val PAYMENT_PIECE = "piece_by_piece"
const val PAYMENT_CONTRACTED = "contracted"
val PAYMENT_CURRENCIES = listOf("LAK", "THB", "USD", "KRW", "CNY")

/**
 * manageableRoles returns this whole list for an admin viewer, so an admin can also manage other
 * admin accounts.
 */
val ALL_ROLES = listOf("admin", "generalManager", "manager", "supervisor", "worker", "shopWorker")

// Roles a viewer can manage. An unknown role yields an empty list.
fun manageableRoles(viewerRole: String): List<String> = when (viewerRole) {
    "admin" -> ALL_ROLES
    "generalManager" -> listOf("manager", "supervisor", "worker", "shopWorker")
    "manager" -> listOf("supervisor", "worker", "shopWorker")
    "supervisor" -> listOf("worker", "shopWorker")
    else -> emptyList()
}

class AccountsViewModel : ViewModel() {
    /**
     * Only this class writes the mutable flow; the UI observes the read-only state view.
     */
    private val _state = MutableStateFlow(AccountsUiState())
    val state: StateFlow<AccountsUiState> = _state.asStateFlow()

    /** The signed-in role that scopes which accounts are managed here. */
    private var viewerRole: String = "admin"

    /**
     * Setting the same role again is a no-op and avoids a reload. A new role triggers refresh,
     * which re-filters the list under the new scope.
     */
    fun setViewerRole(role: String) {
        if (viewerRole == role) return
        viewerRole = role
        refresh()
    }

    /**
     * The value is recomputed from viewerRole on every call, so refresh and upsertAccount filter
     * by whatever role is set at the moment they run. This includes a load that was already in
     * flight when the role changed.
     */
    private fun currentManagedRoles(): Collection<String> = manageableRoles(viewerRole)

    fun refresh() {
        // A refresh requested while a load is running is dropped rather than queued.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, loadError = null) }
        viewModelScope.launch {
            try {
                // Only this call is required: if it throws, control jumps to the catch and the
                // previously shown accounts stay in place.
                val accountsRes = ApiClient.mobileApi.getAccounts()
                val accounts = accountsRes.accounts
                // Groups and factory mode are best-effort: a failure keeps the
                // previously loaded values.
                val groups = runCatching { ApiClient.mobileApi.getUserGroups().groups }
                    .getOrElse { _state.value.groups }
                val operationMode = runCatching { ApiClient.mobileApi.getFactorySettings().settings.operationMode }
                    .getOrElse { _state.value.operationMode }
                // For example, a "manager" viewer keeps supervisor, worker and shopWorker rows and
                // drops admin and generalManager rows.
                _state.update {
                    it.copy(
                        isLoading = false,
                        accounts = accounts.filter { it.role in currentManagedRoles() },
                        groups = groups,
                        operationMode = operationMode,
                        loadError = null,
                    )
                }
            } catch (error: Throwable) {
                // Accounts, groups and mode keep their old values; only loadError reports the
                // failure.
                _state.update { it.copy(isLoading = false, loadError = classify(error)) }
            }
        }
    }

    fun openCreate() {
        // Clearing submitError keeps an earlier failed submit from showing on a freshly opened
        // form.
        _state.update { it.copy(formMode = FormMode.Create, submitError = null) }
        ensureShopsLoaded()
    }

    fun openEdit(account: AccountDto) {
        _state.update { it.copy(formMode = FormMode.Edit(account), submitError = null) }
        ensureShopsLoaded()
    }

    /** Lazily fetch the FGB shop list. Best-effort. */
    private fun ensureShopsLoaded() {
        // After one success the shop list is never fetched again. A failure leaves shopsLoaded
        // false, so the next form open retries.
        if (_state.value.shopsLoaded) return
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getFgbShops() }
                .onSuccess { res -> _state.update { it.copy(shops = res.shops, shopsLoaded = true) } }
        }
    }

    fun dismissForm() {
        _state.update { it.copy(formMode = null, submitError = null) }
    }

    /** Submit the create/edit form. */
    fun submitForm(input: AccountFormInput) {
        // Submitting with no open form does nothing, and a second submit while one is pending is
        // ignored.
        val mode = _state.value.formMode ?: return
        if (_state.value.isSubmitting) return
        _state.update { it.copy(isSubmitting = true, submitError = null) }
        viewModelScope.launch {
            // normalizePayment maps hourly to rate and currency with no piece percentage, and
            // contracted to rate, currency and percentages, using 0 when a percentage is missing.
            // Any other or unknown type becomes piece_by_piece with rate, currency and percentage
            // all null.
            val payment = normalizePayment(input)
            // Department-sourced percentages only apply to contracted payment.
            val contracted = payment.type == "contracted"
            // For example, an hourly form with pieceFromDepartment ticked still sends false.
            val pieceFromDepartment = contracted && input.pieceFromDepartment
            val incentiveFromDepartment = contracted && input.incentiveFromDepartment
            try {
                // Shop assignment applies only to the shopWorker role.
                val shopId = if (input.role == "shopWorker") input.shopId else null
                // Both branches send the same normalized payment fields and shopId, and both
                // return the saved account from the server.
                val account = when (mode) {
                    is FormMode.Create -> ApiClient.mobileApi.createAccount(
                        CreateAccountRequest(
                            role = input.role,
                            name = input.name.trim(),
                            phoneNumber = input.phoneNumber.trim(),
                            setPasswordNow = input.setPasswordNow,
                            password = if (input.setPasswordNow && input.password.isNotEmpty()) input.password else null,
                            groupId = input.groupId,
                            qcAuthority = input.qcAuthority,
                            shopId = shopId,
                            paymentType = payment.type,
                            paymentRate = payment.rate,
                            paymentCurrency = payment.currency,
                            piecePercentage = payment.percentage,
                            incentivePercentage = payment.incentivePercentage,
                            piecePercentageFromDepartment = pieceFromDepartment,
                            incentivePercentageFromDepartment = incentiveFromDepartment,
                        ),
                    ).account
                    is FormMode.Edit -> {
                        val editing = mode.account
                        // Role, name and phone are sent only when they differ from the stored
                        // account; takeIf yields null otherwise. For example, an input of " Ann "
                        // against a stored "Ann" trims to an equal value and is sent as null.
                        // Group, QC authority and payment fields are always sent.
                        ApiClient.mobileApi.patchAccount(
                            editing.userCode,
                            PatchAccountRequest(
                                role = input.role.takeIf { it != editing.role },
                                name = input.name.trim().takeIf { it != editing.name },
                                phoneNumber = input.phoneNumber.trim().takeIf { it != editing.phoneNumber },
                                // An empty password is sent as null.
                                password = input.password.ifEmpty { null },
                                groupId = input.groupId,
                                qcAuthority = input.qcAuthority,
                                paymentType = payment.type,
                                paymentRate = payment.rate,
                                paymentCurrency = payment.currency,
                                piecePercentage = payment.percentage,
                                incentivePercentage = payment.incentivePercentage,
                                piecePercentageFromDepartment = pieceFromDepartment,
                                incentivePercentageFromDepartment = incentiveFromDepartment,
                                shopId = shopId,
                            ),
                        ).account
                    }
                }
                // The list is read after the request completes, so the merge applies to the
                // current rows rather than a snapshot taken at submit time.
                val updated = upsertAccount(_state.value.accounts, account)
                _state.update {
                    it.copy(accounts = updated, formMode = null, isSubmitting = false, submitError = null)
                }
            } catch (error: Throwable) {
                // formMode stays set, so the form remains open and shows the error.
                _state.update { it.copy(isSubmitting = false, submitError = classify(error)) }
            }
        }
    }

    fun requestDelete(account: AccountDto) {
        // actionError is shared by the delete and reset dialogs, so opening either one clears a
        // failure left by the other.
        _state.update { it.copy(deleteTarget = account, actionError = null) }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, actionError = null) }
    }

    fun confirmDelete() {
        val target = _state.value.deleteTarget ?: return
        if (_state.value.actionInFlight) return
        // activeTaskCount is reset so that a count from an earlier failed delete is not shown
        // during this attempt.
        _state.update { it.copy(actionInFlight = true, actionError = null, activeTaskCount = 0) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteAccount(target.userCode)
                // The row is removed locally by userCode instead of reloading the whole directory.
                val remaining = _state.value.accounts.filterNot { row -> row.userCode == target.userCode }
                _state.update {
                    it.copy(
                        accounts = remaining,
                        deleteTarget = null,
                        actionInFlight = false,
                        actionError = null,
                        activeTaskCount = 0,
                    )
                }
            } catch (error: Throwable) {
                // The pair carries the error kind and the server's active task count. For example,
                // a 409 response with "worker_has_active_work" and a count of 3 becomes
                // (WorkerHasActiveWork, 3).
                val classified = classifyDetailed(error)
                _state.update {
                    it.copy(
                        actionInFlight = false,
                        actionError = classified.first,
                        activeTaskCount = classified.second,
                    )
                }
            }
        }
    }

    fun requestResetPassword(account: AccountDto) {
        _state.update { it.copy(resetTarget = account, actionError = null) }
    }

    fun dismissResetPassword() {
        _state.update { it.copy(resetTarget = null, actionError = null) }
    }

    fun confirmResetPassword() {
        val target = _state.value.resetTarget ?: return
        // actionInFlight is shared with confirmDelete, so only one delete or reset can run at a
        // time.
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionError = null) }
        viewModelScope.launch {
            try {
                val account =
                    ApiClient.mobileApi.resetAccountPassword(target.userCode).account
                val updated = upsertAccount(_state.value.accounts, account)
                _state.update {
                    it.copy(accounts = updated, resetTarget = null, actionInFlight = false, actionError = null)
                }
            } catch (error: Throwable) {
                // resetTarget is kept, so the dialog stays open with the error.
                _state.update { it.copy(actionInFlight = false, actionError = classify(error)) }
            }
        }
    }

    private fun upsertAccount(list: List<AccountDto>, updated: AccountDto): List<AccountDto> {
        // A role change can move an account out of this directory's scope:
        // drop it rather than keep a now-unmanageable row.
        if (updated.role !in currentManagedRoles()) return list.filter { it.userCode != updated.userCode }
        // Matching is by userCode. For example, updating B in [A, B] gives [A, B'], while a new C
        // gives [C, A, B].
        val index = list.indexOfFirst { it.userCode == updated.userCode }
        return if (index >= 0) {
            // toMutableList makes a new list, so the list passed in is left unchanged.
            list.toMutableList().also { it[index] = updated }
        } else {
            // New account: surface it at the top of the directory.
            listOf(updated) + list
        }
    }

    /** Keeps only the payment fields that apply to the chosen payment type. */
    private fun normalizePayment(input: AccountFormInput): NormalizedPayment = when (input.paymentType) {
        "hourly" -> NormalizedPayment(
            type = "hourly",
            rate = input.paymentRate,
            currency = input.paymentCurrency,
            percentage = null,
        )
        "contracted" -> NormalizedPayment(
            type = "contracted",
            rate = input.paymentRate,
            currency = input.paymentCurrency,
            percentage = input.piecePercentage ?: 0,
            incentivePercentage = input.incentivePercentage ?: 0,
        )
        else -> NormalizedPayment(
            type = "piece_by_piece",
            rate = null,
            currency = null,
            percentage = null,
        )
    }

    /**
     * Drops the task count for callers that show only the error kind.
     */
    private fun classify(error: Throwable): AccountsErrorKind = classifyDetailed(error).first

    private fun classifyDetailed(error: Throwable): Pair<AccountsErrorKind, Int> {
        // Non-HTTP failures map to Network for IOException and Unknown for anything else, each
        // with a count of 0.
        if (error !is HttpException) {
            return if (error is IOException) AccountsErrorKind.Network to 0 else AccountsErrorKind.Unknown to 0
        }
        val body = parseErrorBody(error)
        // An empty error string is treated the same as a missing one.
        val errorCode = body?.error?.takeIf { it.isNotEmpty() }
        // A missing body or field gives a count of 0.
        val taskCount = body?.activeTaskCount ?: 0
        val kind = when (error.code()) {
            // A 400 response with an unrecognised or missing code falls back to Validation.
            400 -> when (errorCode) {
                "self_delete_forbidden" -> AccountsErrorKind.SelfDeleteForbidden
                "invalid_payment_type" -> AccountsErrorKind.InvalidPaymentType
                "invalid_payment_rate" -> AccountsErrorKind.InvalidPaymentRate
                "invalid_payment_currency" -> AccountsErrorKind.InvalidPaymentCurrency
                "invalid_piece_percentage" -> AccountsErrorKind.InvalidPiecePercentage
                else -> AccountsErrorKind.Validation
            }
            401 -> AccountsErrorKind.Unauthorized
            403 -> AccountsErrorKind.Forbidden
            // Only the "group_not_found" code is told apart; every other 404 becomes NotFound.
            404 -> if (errorCode == "group_not_found") AccountsErrorKind.GroupNotFound else AccountsErrorKind.NotFound
            // Any other 409, including one with no code, is reported as PhoneTaken.
            409 -> if (errorCode == "worker_has_active_work") {
                AccountsErrorKind.WorkerHasActiveWork
            } else {
                AccountsErrorKind.PhoneTaken
            }
            else -> AccountsErrorKind.Unknown
        }
        return kind to taskCount
    }

    private fun parseErrorBody(error: HttpException): ApiErrorBody? =
        try {
            error.response()?.errorBody()?.string()?.let {
                ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), it)
            }
        } catch (_: Exception) {
            null
        }
}
