/*
 * Holds composable lambdas as fields of a single object, so each is created once and the same
 * instance is reused wherever it is passed, for example as a field placeholder. They cover three
 * login field placeholders, three LoginScreen previews with empty callbacks, and two language
 * labels.
 */
package com.example.dpp_lite_mobile.ui.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

@Suppress("ktlint")
internal object ComposableSingletonsLoginScreen {
    /**
     * The string is looked up with stringResource each time the lambda composes, so the text
     * follows the current configuration's locale.
     */
    internal val serverPlaceholderText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.login_server_placeholder))
    }

    internal val phonePlaceholderText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.login_phone_placeholder))
    }

    internal val passwordPlaceholderText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.login_password_placeholder))
    }

    internal val loginScreenPhonePreview: @Composable () -> Unit = @Composable {
        // The callbacks ignore all their arguments, so submitting here does nothing.
        LoginScreen(
            state = LoginUiState.PhoneEntry,
            onContinue = { _, _, _ -> },
            onLogin = { _, _, _, _ -> },
            onDismissError = {},
        )
    }

    internal val loginScreenPasswordPreview: @Composable () -> Unit = @Composable {
        LoginScreen(
            state = LoginUiState.PasswordEntry,
            onContinue = { _, _, _ -> },
            onLogin = { _, _, _, _ -> },
            onDismissError = {},
        )
    }

    /**
     * Pairs the phone step with AccountNotFound, so this preview shows an error raised while the
     * phone step is active.
     */
    internal val loginScreenPhoneErrorPreview: @Composable () -> Unit = @Composable {
        LoginScreen(
            state = LoginUiState.Error(
                step = LoginStep.Phone,
                kind = ErrorKind.AccountNotFound,
            ),
            onContinue = { _, _, _ -> },
            onLogin = { _, _, _, _ -> },
            onDismissError = {},
        )
    }

    /**
     * Same lookup as the placeholders, using the settings language strings.
     */
    internal val englishLanguageText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.settings_language_en))
    }

    internal val laoLanguageText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.settings_language_lo))
    }
}
