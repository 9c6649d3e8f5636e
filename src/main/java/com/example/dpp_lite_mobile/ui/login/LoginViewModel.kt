package com.example.dpp_lite_mobile.ui.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.data.AttendanceSession
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbMobilePermissions
import com.example.dpp_lite_mobile.data.ServerAddress
import com.example.dpp_lite_mobile.data.ServerAddressStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.CheckPhoneRequest
import com.example.dpp_lite_mobile.network.LbLoginRequest
import com.example.dpp_lite_mobile.network.LoginRequest
import com.example.dpp_lite_mobile.network.LoginResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * A null userId becomes an empty string; phoneNumber is passed in by the caller, not read from the
 * response.
 */
private fun LoginResponse.toLoggedInUser(phoneNumber: String) = LoggedInUser(
    userCode = userCode,
    userId = userId ?: "",
    phoneNumber = phoneNumber,
    role = role,
    groupName = group?.name,
    canQc = qcAuthority,
    profileImageId = profileImageId,
    passwordSet = passwordSet,
    needsPrivacyAcceptance = needsPrivacyAcceptance,
    countryCode = countryCode
)

/**
 * Drives the login flow against the backend.
 *
 * The deployment mode is asked from the server; when it reports `line_batch` the `lb`
 * routes are used. If the mode is unknown or wrong, a `mode_mismatch` 403 on the regular
 * routes switches the session to `line_batch` and the request is retried on the `lb` routes.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow<LoginUiState>(LoginUiState.PhoneEntry)
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    // Deployment mode reported by the server. Null until detected; kept only for this
    // view model's lifetime and cleared when requests move to another server.
    private var factoryMode: String? = null

    // Server that factoryMode belongs to; "" is the default origin. Starts as the server that
    // ApiClient was initialised with, which the first detection below asks.
    private var modeServerKey: String = ServerAddressStore.getActive(application)?.display ?: ""

    /** Last saved server address, used to pre-fill the entry field. */
    val initialServerInput: String
    /** Whether the custom server toggle was on in the previous session. */
    val initialUseCustomServer: Boolean

    init {
        // Best-effort first detection so the very first submit usually hits the
        // right routes without a wasted 403 round-trip. Failure is fine — the
        // mode_mismatch fallback still recovers at submit time.
        viewModelScope.launch {
            // Runs concurrently with the rest of init. Any failure, including a missing server,
            // leaves factoryMode null for ensureFactoryMode to retry on submit.
            val key = modeServerKey
            val mode = runCatching { ApiClient.mobileApi.getFactoryMode().mode }.getOrNull()
            // Kept only while no submit has moved to another server or detected the mode itself.
            if (modeServerKey == key && factoryMode == null) factoryMode = mode
        }
        // Re-seed the last saved address and the toggle's prior state.
        val app = application
        val lastServer = ServerAddressStore.get(app)
        // With no saved address the field starts empty.
        initialServerInput = lastServer?.display ?: ""
        initialUseCustomServer = ServerAddressStore.isEnabled(app)
    }

    /**
     * Saves a parseable address for the next launch and activates or clears the
     * server override according to the toggle:
     *
     *  - toggle OFF → clear the override; requests go out over the default origin.
     *    Returns true.
     *  - toggle ON  → parse the address; if valid, activate it. Returns false when
     *    the address is invalid (caller surfaces an error).
     */
    private fun applyServerSelection(serverInput: String, useCustomServer: Boolean): Boolean {
        val app = getApplication<Application>()
        // Saved regardless of the toggle so the address is offered again next launch.
        ServerAddress.parse(serverInput)?.let { ServerAddressStore.saveAddress(app, it) }

        if (!useCustomServer) {
            ServerAddressStore.setEnabled(app, false)
            ApiClient.setServerAddress(null)
            selectModeServer("")
            return true
        }
        // Toggle ON: activation requires a parseable address.
        val address = ServerAddress.parse(serverInput) ?: return false
        ServerAddressStore.setEnabled(app, true)
        // The override is set before any request in this submit, so the mode check and login use
        // this address.
        ApiClient.setServerAddress(address)
        selectModeServer(address.display)
        return true
    }

    /** Forget the detected mode when requests move to another server. */
    private fun selectModeServer(key: String) {
        if (key != modeServerKey) factoryMode = null
        modeServerKey = key
    }

    /** Fill `factoryMode` if it is still unknown (first submit, or a transient miss). */
    private suspend fun ensureFactoryMode() {
        if (factoryMode == null) {
            factoryMode = runCatching { ApiClient.mobileApi.getFactoryMode().mode }.getOrNull()
        }
    }

    /** "Next": apply the server then check whether the phone is a registered employee. */
    fun checkPhone(phoneNumber: String, serverInput: String, useCustomServer: Boolean) {
        val phone = phoneNumber.trim()
        if (phone.isEmpty()) return
        // Blocks a second submit while a phone check or login is in flight.
        if (_state.value is LoginUiState.CheckingPhone || _state.value is LoginUiState.LoggingIn) return

        viewModelScope.launch {
            // The address is checked before any state change, so an invalid address reports its
            // error without passing through CheckingPhone.
            if (!applyServerSelection(serverInput, useCustomServer)) {
                _state.value = LoginUiState.Error(LoginStep.Phone, ErrorKind.InvalidServerAddress)
                return@launch
            }
            _state.value = LoginUiState.CheckingPhone
            // Runs after the server override is applied, so detection queries the selected origin.
            // A detection failure leaves factoryMode null and the regular routes are tried.
            ensureFactoryMode()

            // The whole try expression yields one state, so CheckingPhone stays visible until the
            // final outcome is known.
            _state.value = try {
                if (factoryMode == "line_batch") {
                    lbCheckPhone(phone)
                } else {
                    val res = ApiClient.mobileApi.checkPhone(CheckPhoneRequest(phone))
                    when {
                        !res.exists -> LoginUiState.Error(LoginStep.Phone, ErrorKind.AccountNotFound)
                        // The comparison is `== true`, so a null passwordSet takes the no-password
                        // branch.
                        res.passwordSet == true -> LoginUiState.PasswordEntry
                        // Registered but no password yet: sign in without one, then ask
                        // for a new password.
                        else -> LoginUiState.PasswordSetupRequired(signInWithoutPassword(phone))
                    }
                }
            } catch (e: HttpException) {
                // Only mode_mismatch is retried. factoryMode is pinned to line_batch so later
                // submits in this view model go straight to the lb routes. Any exception from the
                // retry becomes Unknown on the phone step.
                if (isModeMismatch(e)) {
                    // Wrong mode for this URL → it's actually line_batch. Remember it and redo.
                    factoryMode = "line_batch"
                    runCatching { lbCheckPhone(phone) }
                        .getOrElse { LoginUiState.Error(LoginStep.Phone, ErrorKind.Unknown) }
                } else {
                    // On the phone step a 401 is not a credentials problem, so the fallback is
                    // Unknown. The password step passes InvalidCredentials instead.
                    LoginUiState.Error(LoginStep.Phone, httpErrorKind(e, ErrorKind.Unknown))
                }
            } catch (_: IOException) {
                LoginUiState.Error(LoginStep.Phone, ErrorKind.Network)
            } catch (_: Exception) {
                LoginUiState.Error(LoginStep.Phone, ErrorKind.Unknown)
            }
        }
    }

    /**
     * Signs in without a password for a registered account that has none yet, stores the
     * returned token and seeds the attendance session from the response.
     */
    private suspend fun signInWithoutPassword(phoneNumber: String): LoggedInUser {
        val response = ApiClient.mobileApi.login(
            LoginRequest(phoneNumber = phoneNumber, password = null),
        )
        // The token is stored before the attendance session is seeded. Both happen only when the
        // login call returned without throwing.
        AuthTokenStore.save(getApplication(), response.token)
        AttendanceSession.seed(response.attendance)
        return response.toLoggedInUser(phoneNumber)
    }

    /** "Login": apply the server then password-login; auto-detects mode on mismatch. */
    fun login(phoneNumber: String, password: String, serverInput: String, useCustomServer: Boolean) {
        val phone = phoneNumber.trim()
        // Empty passwords stop here, so the only empty password lbLogin ever receives comes from
        // lbCheckPhone for an account without one.
        if (phone.isEmpty() || password.isEmpty()) return
        if (_state.value is LoginUiState.LoggingIn) return

        viewModelScope.launch {
            if (!applyServerSelection(serverInput, useCustomServer)) {
                _state.value = LoginUiState.Error(LoginStep.Password, ErrorKind.InvalidServerAddress)
                return@launch
            }
            _state.value = LoginUiState.LoggingIn
            ensureFactoryMode()

            // lbLogin catches its own errors, so no try is needed around this branch.
            if (factoryMode == "line_batch") {
                _state.value = lbLogin(phone, password)
                return@launch
            }

            _state.value = try {
                val res = ApiClient.mobileApi.login(LoginRequest(phone, password))
                // Store the token and seed the attendance session from the response.
                AuthTokenStore.save(getApplication(), res.token)
                AttendanceSession.seed(res.attendance)
                LoginUiState.Success(res.toLoggedInUser(phone))
            } catch (e: HttpException) {
                if (isModeMismatch(e)) {
                    // Right URL, wrong mode → this is a line_batch tenant.
                    factoryMode = "line_batch"
                    // lbLogin returns its failures as an Error state instead of throwing, so its
                    // result can be assigned directly inside this catch branch.
                    lbLogin(phone, password)
                } else {
                    LoginUiState.Error(LoginStep.Password, httpErrorKind(e, ErrorKind.InvalidCredentials))
                }
            } catch (_: IOException) {
                LoginUiState.Error(LoginStep.Password, ErrorKind.Network)
            } catch (_: Exception) {
                LoginUiState.Error(LoginStep.Password, ErrorKind.Unknown)
            }
        }
    }

    /**
     * line_batch `check-phone`: same results as the regular check, except that a registered
     * account without a password is signed in with an empty password and, on success, sent
     * to the password setup.
     */
    private suspend fun lbCheckPhone(phoneNumber: String): LoginUiState {
        val res = ApiClient.mobileApi.lbCheckPhone(CheckPhoneRequest(phoneNumber))
        // A passwordSet of null counts as not set. The account is then signed in with an empty
        // password, which lbLogin sends as null.
        return when {
            !res.exists -> LoginUiState.Error(LoginStep.Phone, ErrorKind.AccountNotFound)
            res.passwordSet == true -> LoginUiState.PasswordEntry
            else -> when (val outcome = lbLogin(phoneNumber, "")) {
                is LoginUiState.LbSuccess -> LoginUiState.LbPasswordSetupRequired(outcome.user)
                else -> outcome // error → surface it
            }
        }
    }

    /** line_batch `login`. */
    private suspend fun lbLogin(phoneNumber: String, password: String): LoginUiState = try {
        // An empty password is sent as null.
        val response = ApiClient.mobileApi.lbLogin(
            LbLoginRequest(phoneNumber = phoneNumber, password = password.ifEmpty { null }),
        )
        AuthTokenStore.save(getApplication(), response.token)
        LoginUiState.LbSuccess(
            LbLoggedInUser(
                response.userId,
                response.employeeNumber,
                response.name,
                // Fall back to the typed number when the response has no phone.
                response.phoneNumber.ifEmpty { phoneNumber },
                response.position,
                response.role,
                response.group?.name,
                response.lineId,
                response.slotId,
                response.personalRate,
                response.baseSalary,
                response.profileImageId,
                response.passwordSet,
                response.needsPrivacyAcceptance,
                response.countryCode,
                LbMobilePermissions.of(response.mobilePermissions),
            ),
        )
    } catch (e: HttpException) {
        // Only a 401 is distinguished on the lb routes; every other status, mode_mismatch
        // included, becomes Unknown.
        LoginUiState.Error(
            LoginStep.Password,
            if (e.code() == 401) ErrorKind.InvalidCredentials else ErrorKind.Unknown,
        )
    } catch (_: IOException) {
        LoginUiState.Error(LoginStep.Password, ErrorKind.Network)
    } catch (_: Exception) {
        LoginUiState.Error(LoginStep.Password, ErrorKind.Unknown)
    }

    /** A 403 whose body code is `mode_mismatch` means we hit the wrong-mode routes. */
    private fun isModeMismatch(e: HttpException): Boolean =
        e.code() == 403 && errorCode(e) == "mode_mismatch"

    /**
     * Map an HTTP error to an [ErrorKind]: a 401 gives the caller's fallback, a 403 with
     * the `mode_mismatch` code is a mode mismatch, and anything else is unknown.
     */
    private fun httpErrorKind(e: HttpException, credentialsFallback: ErrorKind): ErrorKind = when {
        // The 401 check comes first, so a 401 body is never inspected for an error code.
        e.code() == 401 -> credentialsFallback
        e.code() == 403 && errorCode(e) == "mode_mismatch" -> ErrorKind.ModeMismatch
        else -> ErrorKind.Unknown
    }

    /** Parse the `{"error":"<code>"}` body of an HTTP error; null if absent, empty or unreadable. */
    private fun errorCode(e: HttpException): String? = try {
        e.response()?.errorBody()?.string()?.let { body ->
            ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), body).error
        }?.takeIf { it.isNotEmpty() }
    } catch (_: Exception) {
        null
    }

    /** Return an error state to the input for its step, so the user can correct and retry. */
    fun consumeError() {
        val s = _state.value
        if (s is LoginUiState.Error) {
            // The when is exhaustive over LoginStep, so a new step must be mapped here.
            _state.value = when (s.step) {
                LoginStep.Phone -> LoginUiState.PhoneEntry
                LoginStep.Password -> LoginUiState.PasswordEntry
            }
        }
    }

    /** Terminal states are one-shot: reset to PhoneEntry once they have been handled. */
    fun consumeTerminalState() {
        val s = _state.value
        if (s is LoginUiState.Success ||
            s is LoginUiState.LbSuccess ||
            s is LoginUiState.LbPasswordSetupRequired ||
            s is LoginUiState.PasswordSetupRequired
        ) {
            // Resetting stops a collector that sees the state again from acting on the same result
            // twice.
            _state.value = LoginUiState.PhoneEntry
        }
    }

    /**
     * Return to the phone entry step so the person can correct a wrong phone.
     * Allowed from the password input and from a password-step error; a no-op
     * elsewhere.
     */
    fun goBackToPhone() {
        val s = _state.value
        val canGoBack = s is LoginUiState.PasswordEntry ||
            (s is LoginUiState.Error && s.step == LoginStep.Password)
        // In any other state, including in-flight requests, this call does nothing.
        if (canGoBack) _state.value = LoginUiState.PhoneEntry
    }
}
