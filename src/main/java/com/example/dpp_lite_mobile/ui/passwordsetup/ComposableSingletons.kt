/*
 * Holds ready-made composable lambdas: text lambdas for the new-password and confirm-password
 * placeholders, plus a back label. Two further lambdas render PasswordSetupScreen with a fixed
 * masked value and empty callbacks, one in each of two states.
 */
package com.example.dpp_lite_mobile.ui.passwordsetup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

object ComposableSingletons {
    val newPlaceholder: @Composable () -> Unit = {
        Text(
            stringResource(R.string.password_setup_new_placeholder),
        )
    }
    val confirmPlaceholder: @Composable () -> Unit = {
        Text(
            stringResource(R.string.password_setup_confirm_placeholder),
        )
    }
    /**
     * The RowScope receiver lets this lambda fill a slot whose content runs inside a Row.
     */
    val backLabel: @Composable RowScope.() -> Unit = {
        Text(
            text =
                stringResource(R.string.password_setup_back),
        )
    }
    /**
     * Every callback is empty, so interacting with this rendering changes nothing.
     */
    val idleState: @Composable () -> Unit = {
        PasswordSetupScreen(
            masked = "020-12345678",
            state = PasswordSetupUiState.Idle,
            onSubmit = {},
            onBackToLogin = {},
            onErrorDismiss = {},
        )
    }
    /**
     * Renders the Error(InvalidPassword) state.
     */
    val errorState: @Composable () -> Unit = {
        PasswordSetupScreen(
            masked = "020-12345678",
            state = PasswordSetupUiState.Error(PasswordSetupErrorKind.InvalidPassword),
            onSubmit = {},
            onBackToLogin = {},
            onErrorDismiss = {},
        )
    }
}
