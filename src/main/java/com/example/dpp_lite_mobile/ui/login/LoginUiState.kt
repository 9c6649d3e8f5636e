/*
 * States of the login screen, which a view model publishes as a StateFlow: input steps, in-flight
 * checks, errors tagged with their step, and one-shot results for regular and line_batch users.
 */
package com.example.dpp_lite_mobile.ui.login

sealed interface LoginUiState {
    data object CheckingPhone : LoginUiState

    data object PhoneEntry : LoginUiState
    data object PasswordEntry : LoginUiState

    data object LoggingIn : LoginUiState

    /**
     * The step decides where clearing the error returns to: Phone goes back to phone entry, and
     * Password goes back to password entry.
     */
    data class Error(val step: LoginStep, val kind: ErrorKind) : LoginUiState

    data class LbPasswordSetupRequired(val user: LbLoggedInUser) : LoginUiState

    data class LbSuccess(val user: LbLoggedInUser) : LoginUiState

    /** Login OK but password not yet set. */
    data class PasswordSetupRequired(val user: LoggedInUser) : LoginUiState

    data class Success(val user: LoggedInUser) : LoginUiState
}
