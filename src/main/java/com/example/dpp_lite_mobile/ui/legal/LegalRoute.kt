/*
 * Shows the privacy notice screen and connects it to a view model that loads the policy and
 * records acceptance. LegalRoute owns the view model and its effects. It starts a load whenever
 * the line-board flag or app language changes, watches state.done to hand control back to the
 * caller, and sends both back paths to the same exit. LegalScreen keeps no state of its own: it
 * draws only from LegalState and passes checkbox, submit and retry events back up.
 */
package com.example.dpp_lite_mobile.ui.legal

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.settings.LocaleHelper

/**
 * The privacy notice a user accepts before going on, in the app's language. Back (or the system
 * back) leaves through [onLogoutAndExit]; accepting, or a factory with no policy, calls [onAccepted].
 */
@Composable
fun LegalRoute(
    userId: String,
    onAccepted: () -> Unit,
    onLogoutAndExit: () -> Unit,
    modifier: Modifier = Modifier,
    isLineBoard: Boolean = false,
) {
    // The key includes userId, so each user gets a separate view model instead of reusing another
    // user's loaded policy and checkbox state.
    val viewModel: LegalViewModel = viewModel(key = "legal-$userId")
    val state by viewModel.state.collectAsState()
    val language = LocaleHelper.currentLanguageTag()
    // Keyed on both values, so switching the app language while this screen is shown loads the
    // policy again in the new language.
    LaunchedEffect(isLineBoard, language) { viewModel.load(isLineBoard, language) }
    // Restarts whenever done changes. The body runs only when done is true, and it calls
    // consumeDone before onAccepted.
    LaunchedEffect(state.done) {
        if (state.done) {
            viewModel.consumeDone()
            onAccepted()
        }
    }
    // The system back gesture takes the same exit as the on-screen Back button, so both ways out
    // call onLogoutAndExit.
    BackHandler(onBack = onLogoutAndExit)
    LegalScreen(
        state = state,
        onPrivacyCheckedChange = viewModel::setPrivacyChecked,
        onBack = onLogoutAndExit,
        onSubmit = viewModel::submit,
        onRetry = viewModel::reload,
        modifier = modifier,
    )
}

@Composable
fun LegalScreen(
    state: LegalState,
    onPrivacyCheckedChange: (Boolean) -> Unit,
    onBack: () -> Unit,
    onSubmit: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.legal_title), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.legal_subtitle), color = MaterialTheme.colorScheme.onSurfaceVariant)
        // A null factory name shows a localized fallback instead of an empty line.
        Text(state.factoryName ?: stringResource(R.string.legal_factory_fallback), fontWeight = FontWeight.SemiBold)
        if (state.loading) {
            CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
        }
        // The card and the agreement checkbox exist only once a policy has loaded, so with no
        // policy there is nothing to check.
        state.privacyPolicy?.let { policy ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.legal_privacy_title), style = MaterialTheme.typography.titleMedium)
                    Text(parseBoldMarkdown(policy))
                }
            }
            // The whole row is the toggle target and the Checkbox has no handler of its own, so a
            // tap on either the label or the box flips privacyChecked once. Both are locked while
            // submitting.
            Row(
                Modifier.toggleable(state.privacyChecked, enabled = !state.submitting, onValueChange = onPrivacyCheckedChange),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = state.privacyChecked, onCheckedChange = null, enabled = !state.submitting)
                Text(stringResource(R.string.legal_privacy_agree))
            }
        }
        // A Network error shows the login screen's network message, and every other kind shows the
        // generic server message.
        state.error?.let { error ->
            Text(
                stringResource(if (error == LegalErrorKind.Network) R.string.login_error_network else R.string.legal_error_server),
                color = MaterialTheme.colorScheme.error,
            )
            // Retry appears only when no policy is loaded. An error that arrives after a policy is
            // shown keeps the policy on screen and offers no retry.
            if (state.privacyPolicy == null) {
                Button(onClick = onRetry, content = `ComposableSingletons$LegalScreenKt`.retryButtonLabel)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f), content = `ComposableSingletons$LegalScreenKt`.backButtonLabel)
            // Whether Continue is enabled depends only on state.canSubmit, which is computed
            // outside this screen.
            Button(onClick = onSubmit, enabled = state.canSubmit, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.legal_continue))
            }
        }
    }
}
