/*
 * Renders the two-step phone-then-password login form and connects it to LoginViewModel.
 * LoginRoute collects the view model's state and hands the four terminal states to navigation
 * callbacks. LoginScreen keeps the typed values (phone, password, server, checkboxes) in its own
 * saveable state and uses LoginUiState only to decide which fields show, whether input is locked,
 * and which field is marked as an error. Actions go back to the view model as callbacks: continue,
 * login, dismiss error, and back to phone. A language dropdown is drawn over the top-right corner
 * of the screen.
 */
package com.example.dpp_lite_mobile.ui.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.settings.LocaleHelper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * Shared by the phone, password and server fields so that all three have the same rounded outline.
 */
private val FieldShape = RoundedCornerShape(12.dp)

/** Maximum length of the server address input. */
private const val SERVER_INPUT_MAX_LEN = 100

/**
 * Also used by ThinCheckbox as its unchecked border, so checkboxes and text fields share one
 * outline color.
 */
private val FieldBorderGray = Color(0xFFCBD5E1)
private val FieldPlaceholderGray = Color(0xFFB8BFC9)

/**
 * Disabled borders and placeholders use the same grays at lower alpha, so a locked field (while
 * loading, or the server field with custom server off) looks dimmed rather than restyled.
 */
@Composable
private fun loginFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = MaterialTheme.colorScheme.primary,
    unfocusedBorderColor = FieldBorderGray,
    disabledBorderColor = FieldBorderGray.copy(alpha = 0.5f),
    errorBorderColor = MaterialTheme.colorScheme.error,
    focusedPlaceholderColor = FieldPlaceholderGray,
    unfocusedPlaceholderColor = FieldPlaceholderGray,
    disabledPlaceholderColor = FieldPlaceholderGray.copy(alpha = 0.6f),
)

/**
 * The default viewModel() gives the instance scoped to the current ViewModelStoreOwner, so the
 * login state outlives recompositions of this route.
 */
@Composable
fun LoginRoute(
    modifier: Modifier = Modifier,
    model: LoginViewModel = viewModel(),
    onLoginSuccess: (LoggedInUser) -> Unit,
    onPasswordSetupRequired: (LoggedInUser) -> Unit,
    onLbLoginSuccess: (LbLoggedInUser) -> Unit,
    onLbPasswordSetupRequired: (LbLoggedInUser) -> Unit,
) {
    // Each new state from the view model recomposes both this route and LoginScreen.
    val state by model.state.collectAsState()
    // The effect below is keyed only on state, so these wrappers let it call the latest lambdas
    // from the caller without restarting when the caller passes new ones.
    val currentOnLoginSuccess by rememberUpdatedState(onLoginSuccess)
    val currentOnPasswordSetupRequired by rememberUpdatedState(onPasswordSetupRequired)
    val currentOnLbLoginSuccess by rememberUpdatedState(onLbLoginSuccess)
    val currentOnLbPasswordSetupRequired by rememberUpdatedState(onLbPasswordSetupRequired)

    // Runs again each time state changes; each terminal state is sent to its callback first and
    // then passed to consumeTerminalState, in that order.
    LaunchedEffect(state) {
        // Non-terminal states such as PhoneEntry, CheckingPhone or Error need no navigation and
        // fall through to Unit.
        when (val s = state) {
            is LoginUiState.Success -> {
                currentOnLoginSuccess(s.user)
                model.consumeTerminalState()
            }
            is LoginUiState.PasswordSetupRequired -> {
                currentOnPasswordSetupRequired(s.user)
                model.consumeTerminalState()
            }
            is LoginUiState.LbSuccess -> {
                currentOnLbLoginSuccess(s.user)
                model.consumeTerminalState()
            }
            is LoginUiState.LbPasswordSetupRequired -> {
                currentOnLbPasswordSetupRequired(s.user)
                model.consumeTerminalState()
            }
            else -> Unit
        }
    }

    // initialServerInput and initialUseCustomServer only seed LoginScreen's saveable fields on
    // first composition; the typed values then travel back through onContinue and onLogin.
    LoginScreen(
        state = state,
        onContinue = { phone, server, useCustomServer ->
            model.checkPhone(phone, server, useCustomServer)
        },
        onLogin = { phone, password, server, useCustomServer ->
            model.login(phone, password, server, useCustomServer)
        },
        onDismissError = model::consumeError,
        onBackToPhone = model::goBackToPhone,
        initialServerInput = model.initialServerInput,
        initialUseCustomServer = model.initialUseCustomServer,
        modifier = modifier,
    )
}

/**
 * Holds no view model reference; every input value lives here and is passed out on each button
 * press, which is what lets the previews drive it with a fixed state.
 */
@Composable
fun LoginScreen(
    state: LoginUiState,
    onContinue: (String, String, Boolean) -> Unit,
    onLogin: (String, String, String, Boolean) -> Unit,
    onDismissError: () -> Unit,
    onBackToPhone: () -> Unit = {},
    initialServerInput: String = "",
    initialUseCustomServer: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps the typed values across configuration changes and through state
    // transitions such as PhoneEntry to PasswordEntry.
    var phone by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var rememberMe by rememberSaveable { mutableStateOf(false) }
    // The initial value is used only when nothing is saved; changing initialServerInput later does
    // not overwrite what the user typed.
    var server by rememberSaveable { mutableStateOf(initialServerInput) }
    var useCustomServer by rememberSaveable { mutableStateOf(initialUseCustomServer) }

    // Keeps the password field visible through the password step, while logging in, and after a
    // password-step error; for example Error(Password, InvalidCredentials) keeps it shown so the
    // user can retry.
    val showPasswordField = state is LoginUiState.PasswordEntry ||
        state is LoginUiState.LoggingIn ||
        (state is LoginUiState.Error && state.step == LoginStep.Password)
    // Both request states lock every input and swap the button label for a spinner.
    val isLoading = state is LoginUiState.CheckingPhone || state is LoginUiState.LoggingIn
    // Phone errors mark the phone field, password errors the password field; server
    // address errors only mark the server field.
    val errorIsPhone = state is LoginUiState.Error && state.kind != ErrorKind.InvalidServerAddress &&
        state.step == LoginStep.Phone
    val errorIsPassword = state is LoginUiState.Error && state.kind != ErrorKind.InvalidServerAddress &&
        state.step == LoginStep.Password
    val errorIsServer = state is LoginUiState.Error && state.kind == ErrorKind.InvalidServerAddress
    // The server field accepts input only when the custom-server checkbox is ticked and no request
    // is running.
    val serverFieldEnabled = !isLoading && useCustomServer
    // The phone must contain a non-whitespace character, but the password only needs to be
    // non-empty, so a phone of " " disables the button while a password of " " does not.
    val buttonEnabled = !isLoading && phone.isNotBlank() && (!showPasswordField || password.isNotEmpty())

    // Leaves the password step when the user goes back to the phone. It does nothing at the phone
    // step, so onBackToPhone is only called while the password field is shown.
    fun clearPasswordState() {
        if (!showPasswordField) return
        password = ""
        onBackToPhone()
    }

    // The Box exists so that LanguageSelector can be aligned to the top-right corner over the
    // form.
    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
        ) {
            // weight(1f) gives this scrolling column all the height left over, so the divider and
            // server section stay fixed at the bottom while the brand and form scroll.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(56.dp))

                BrandLogo()

                Spacer(modifier = Modifier.height(14.dp))

                Text(
                    text = stringResource(R.string.login_brand_title),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = stringResource(R.string.login_brand_subtitle),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )

                Spacer(modifier = Modifier.height(32.dp))

                Column(modifier = Modifier.fillMaxWidth()) {
                    FieldLabel(R.string.login_phone_label)
                    // On each edit, clearPasswordState runs first so that changing the phone at
                    // the password step empties the password and returns to the phone step. Any
                    // shown error is then dismissed.
                    OutlinedTextField(
                        value = phone,
                        onValueChange = {
                            clearPasswordState()
                            phone = it
                            if (state is LoginUiState.Error) onDismissError()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) clearPasswordState()
                            },
                        enabled = !isLoading,
                        readOnly = false,
                        placeholder = { Text(stringResource(R.string.login_phone_placeholder)) },
                        isError = errorIsPhone,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        colors = loginFieldColors(),
                        shape = FieldShape,
                        singleLine = true,
                    )
                }

                // The password field, its spacing and the remember row enter and leave with an
                // animation instead of appearing or vanishing at once.
                AnimatedVisibility(visible = showPasswordField) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Spacer(modifier = Modifier.height(12.dp))
                        FieldLabel(R.string.login_password_label)
                        // Typing a password clears any error, so a stale "invalid credentials"
                        // message disappears as soon as the user edits.
                        OutlinedTextField(
                            value = password,
                            onValueChange = {
                                password = it
                                if (state is LoginUiState.Error) onDismissError()
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            enabled = !isLoading,
                            placeholder = { Text(stringResource(R.string.login_password_placeholder)) },
                            isError = errorIsPassword,
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            colors = loginFieldColors(),
                            shape = FieldShape,
                            singleLine = true,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // rememberMe is saved with the other fields and toggled only here.
                            ThinCheckbox(
                                checked = rememberMe,
                                onCheckedChange = { rememberMe = it },
                                enabled = !isLoading,
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = stringResource(R.string.login_remember),
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }

                // The message is shown for any Error state whatever its step, under the password
                // area, while the isError flags above decide which field gets a red border.
                val errorState = state as? LoginUiState.Error
                if (errorState != null) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(errorMessageRes(errorState.kind)),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                // One button serves both steps. The visibility of the password field decides
                // whether the press goes to login or to the phone check, and the server values are
                // sent either way.
                Button(
                    onClick = {
                        if (showPasswordField) onLogin(phone, password, server, useCustomServer)
                        else onContinue(phone, server, useCustomServer)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    enabled = buttonEnabled,
                    shape = appButtonShape,
                ) {
                    // The button is already disabled while loading, so the spinner only signals
                    // that a request is in progress.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = MaterialTheme.colorScheme.onPrimary,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(
                            text = stringResource(
                                if (showPasswordField) R.string.login_button else R.string.login_continue,
                            ),
                        )
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))
            }

            // Marks off the server settings, which sit outside the scrolling column and remain in
            // view.
            HorizontalDivider()
            Spacer(modifier = Modifier.height(20.dp))

            Column(modifier = Modifier.fillMaxWidth()) {
                FieldLabel(R.string.login_server_label)
                OutlinedTextField(
                    value = server,
                    onValueChange = { value ->
                        // Keep only hostname/IP, port and path characters and cap the length.
                        server = value
                            .filter { it.isLetterOrDigit() || it in ".:-/" }
                            .take(SERVER_INPUT_MAX_LEN)
                        if (state is LoginUiState.Error) onDismissError()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = serverFieldEnabled,
                    placeholder = { Text(stringResource(R.string.login_server_placeholder)) },
                    isError = errorIsServer,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                    colors = loginFieldColors(),
                    shape = FieldShape,
                    singleLine = true,
                )
            }

            Spacer(modifier = Modifier.height(14.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Ticking this enables the server field through serverFieldEnabled. Toggling it
                // also dismisses any shown error, including a server-address error.
                ThinCheckbox(
                    checked = useCustomServer,
                    onCheckedChange = {
                        useCustomServer = it
                        if (state is LoginUiState.Error) onDismissError()
                    },
                    enabled = !isLoading,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.login_use_custom_server),
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Spacer(modifier = Modifier.height(24.dp))
        }

        // Placed after the Column in the Box, so it is drawn above the form content.
        LanguageSelector(modifier = Modifier.align(Alignment.TopEnd).padding(8.dp))
    }
}

@Composable
private fun FieldLabel(labelRes: Int) {
    Text(
        text = stringResource(labelRes),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.fillMaxWidth(),
    )
    Spacer(modifier = Modifier.height(6.dp))
}

/**
 * Used as an expression with no else branch, so it compiles only while every ErrorKind has a
 * string here.
 */
private fun errorMessageRes(kind: ErrorKind): Int = when (kind) {
    ErrorKind.AccountNotFound -> R.string.login_error_account_not_found
    ErrorKind.InvalidCredentials -> R.string.login_error_invalid_credentials
    ErrorKind.InvalidServerAddress -> R.string.login_error_invalid_server
    ErrorKind.Network -> R.string.login_error_network
    ErrorKind.ModeMismatch -> R.string.login_error_mode_mismatch
    ErrorKind.Unknown -> R.string.login_error_unknown
}

@Composable
private fun BrandLogo() {
    Image(
        painter = painterResource(id = R.drawable.ic_brand_logo),
        contentDescription = null,
        modifier = Modifier.size(72.dp),
    )
}

/**
 * A compact custom checkbox: the click passes !checked to the caller and holds no state of its
 * own. Clipping comes before background so that the fill follows the rounded corners. The check
 * icon is 72% of the box, so the default 16dp gives an icon of about 11.5dp.
 */
@Composable
private fun ThinCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean,
    size: Dp = 16.dp,
) {
    val checkedColor = MaterialTheme.colorScheme.primary
    val boxShape = RoundedCornerShape(4.dp)
    Box(
        modifier = Modifier
            .size(size)
            .clip(boxShape)
            .background(if (checked) checkedColor else Color.Transparent)
            .border(1.dp, if (checked) checkedColor else FieldBorderGray, boxShape)
            .clickable(enabled = enabled) { onCheckedChange(!checked) },
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.size(size * 0.72f),
                tint = Color.White,
            )
        }
    }
}

/**
 * Any language tag other than "lo" shows the English label. expanded uses remember, not
 * rememberSaveable, so an open menu closes when the activity is recreated. Each item closes the
 * menu before calling LocaleHelper.setLanguage.
 */
@Composable
private fun LanguageSelector(modifier: Modifier = Modifier) {
    var expanded by remember { mutableStateOf(false) }
    val currentLabel = if (LocaleHelper.currentLanguageTag() == "lo") {
        stringResource(R.string.settings_language_lo)
    } else {
        stringResource(R.string.settings_language_en)
    }

    Box(modifier = modifier) {
        TextButton(onClick = { expanded = true }) {
            Text(currentLabel)
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.settings_language_en)) },
                onClick = {
                    expanded = false
                    LocaleHelper.setLanguage("en")
                },
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.settings_language_lo)) },
                onClick = {
                    expanded = false
                    LocaleHelper.setLanguage("lo")
                },
            )
        }
    }
}

/**
 * Seeds the server text with useCustomServer left false, so the preview shows a filled but
 * disabled server field.
 */
@Preview(showBackground = true)
@Composable
private fun LoginScreenPhonePreview() {
    DppLiteMobileTheme {
        LoginScreen(
            state = LoginUiState.PhoneEntry,
            onContinue = { _, _, _ -> },
            onLogin = { _, _, _, _ -> },
            onDismissError = {},
            initialServerInput = "server.example",
        )
    }
}

/**
 * PasswordEntry makes the password field and remember row visible, and the button reads as the
 * login action.
 */
@Preview(showBackground = true)
@Composable
private fun LoginScreenPasswordPreview() {
    DppLiteMobileTheme {
        LoginScreen(
            state = LoginUiState.PasswordEntry,
            onContinue = { _, _, _ -> },
            onLogin = { _, _, _, _ -> },
            onDismissError = {},
        )
    }
}

/**
 * A phone-step AccountNotFound error marks the phone field red and shows its message, with the
 * password field hidden.
 */
@Preview(showBackground = true)
@Composable
private fun LoginScreenPhoneErrorPreview() {
    DppLiteMobileTheme {
        LoginScreen(
            state = LoginUiState.Error(LoginStep.Phone, ErrorKind.AccountNotFound),
            onContinue = { _, _, _ -> },
            onLogin = { _, _, _, _ -> },
            onDismissError = {},
        )
    }
}
