/*
 * Sets the first password for a signed-in account. PasswordSetupRoute owns the ViewModel and the
 * navigation, and PasswordSetupScreen owns the two typed fields and draws whatever
 * PasswordSetupUiState it is given. The screen checks only that both fields are filled and equal,
 * and it passes just the password to the route's onSubmit, which adds isLineBoard and calls
 * submit. The route watches the state, and on Success it calls consumeSuccess and then
 * onPasswordSet. A back press, whether from the system or from the on-screen button, goes to
 * onLogout.
 */
package com.example.dpp_lite_mobile.ui.passwordsetup

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R

/**
 * First password of a signed-in account that has none: [onPasswordSet] once the server took it,
 * [onLogout] from the back button (or the system back).
 */
@Composable
fun PasswordSetupRoute(
    phoneNumber: String,
    onLogout: () -> Unit,
    onPasswordSet: () -> Unit,
    modifier: Modifier = Modifier,
    isLineBoard: Boolean = false,
) {
    // The key includes the number, so each phone number gets its own ViewModel instance inside the
    // same owner, and state typed for one number is never shown for another.
    val viewModel: PasswordSetupViewModel = viewModel(key = "password-setup-$phoneNumber")
    val state by viewModel.state.collectAsState()
    // The effect restarts on every new state value, and only Success acts. consumeSuccess is
    // called before onPasswordSet, so the success is handed back to the ViewModel before
    // navigation leaves this screen.
    LaunchedEffect(state) {
        if (state == PasswordSetupUiState.Success) {
            viewModel.consumeSuccess()
            onPasswordSet()
        }
    }
    // While this screen is composed, system back is intercepted and logs out, the same as the
    // on-screen back button.
    BackHandler(onBack = onLogout)
    // Only the last four characters stay visible, and the rest become bullets up to the full
    // length. For example, a 10-character number ending in 5678 shows as six bullets followed by
    // 5678. A number of four characters or fewer is shown whole.
    PasswordSetupScreen(
        masked = phoneNumber.takeLast(4).padStart(phoneNumber.length, '•'),
        state = state,
        onSubmit = { viewModel.submit(it, isLineBoard) },
        onBackToLogin = onLogout,
        onErrorDismiss = viewModel::consumeError,
        modifier = modifier,
    )
}

@Composable
fun PasswordSetupScreen(
    masked: String,
    state: PasswordSetupUiState,
    onSubmit: (String) -> Unit,
    onBackToLogin: () -> Unit,
    onErrorDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps the typed values and the mismatch flag across configuration changes,
    // which a plain remember would drop.
    var password by rememberSaveable { mutableStateOf("") }
    var confirm by rememberSaveable { mutableStateOf("") }
    // Only the submit button sets this, when the two fields differ. Any edit to either field
    // clears it again.
    var mismatch by rememberSaveable { mutableStateOf(false) }
    // While the server call is pending, both fields and both buttons are disabled, so the values
    // cannot change under the request.
    val submitting = state == PasswordSetupUiState.Submitting
    // Shared by both fields: it stores the new text, clears the local mismatch flag, and dismisses
    // a shown server error as soon as the user types.
    val edit: (String, (String) -> Unit) -> Unit = { value, set ->
        set(value)
        mismatch = false
        if (state is PasswordSetupUiState.Error) onErrorDismiss()
    }
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.password_setup_title), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.password_setup_subtitle, masked), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(stringResource(R.string.password_setup_new_label), style = MaterialTheme.typography.labelMedium)
        OutlinedTextField(
            value = password,
            onValueChange = { edit(it) { v -> password = v } },
            modifier = Modifier.fillMaxWidth(),
            enabled = !submitting,
            placeholder = ComposableSingletons.newPlaceholder,
            supportingText = { Text(stringResource(R.string.password_setup_hint_min8)) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
        )
        Text(stringResource(R.string.password_setup_confirm_label), style = MaterialTheme.typography.labelMedium)
        OutlinedTextField(
            value = confirm,
            onValueChange = { edit(it) { v -> confirm = v } },
            modifier = Modifier.fillMaxWidth(),
            enabled = !submitting,
            placeholder = ComposableSingletons.confirmPlaceholder,
            isError = mismatch,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
        )
        // A local mismatch takes priority over a server error. Network and Unknown reuse the login
        // screen's messages instead of strings of their own.
        val error = when {
            mismatch -> R.string.password_setup_error_mismatch
            state is PasswordSetupUiState.Error -> when (state.kind) {
                PasswordSetupErrorKind.InvalidPassword -> R.string.password_setup_error_invalid
                PasswordSetupErrorKind.AlreadySet -> R.string.password_setup_error_already_set
                PasswordSetupErrorKind.Unauthorized -> R.string.password_setup_error_unauthorized
                PasswordSetupErrorKind.Network -> R.string.login_error_network
                PasswordSetupErrorKind.Unknown -> R.string.login_error_unknown
            }
            else -> null
        }
        error?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
        // For example, "abc12345" against "abc1234" sets mismatch, which turns the confirm field
        // red and shows the mismatch text. Nothing is sent until the two fields match exactly.
        Button(
            onClick = { if (password == confirm) onSubmit(password) else mismatch = true },
            enabled = !submitting && password.isNotEmpty() && confirm.isNotEmpty(),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(R.string.password_setup_submit))
        }
        // Goes to the same onLogout as system back. It is disabled during Submitting, as are the
        // fields.
        TextButton(onClick = onBackToLogin, enabled = !submitting, content = ComposableSingletons.backLabel)
    }
}
