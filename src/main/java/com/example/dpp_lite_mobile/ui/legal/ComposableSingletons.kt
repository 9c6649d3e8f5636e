/*
 * Holds composable lambdas as shared single instances: a preview that renders LegalScreen with a
 * loaded privacy policy, and two button labels that read their text from string resources.
 */
package com.example.dpp_lite_mobile.ui.legal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

internal object `ComposableSingletons$LegalScreenKt` {
    /**
     * privacyChecked keeps its default of false, so canSubmit is false here even though the policy
     * text is present.
     */
    internal val legalScreenPreview: @Composable () -> Unit = {
        LegalScreen(
            state = LegalState(
                loading = false,
                factoryName = "Example Textiles Inc.",
                privacyPolicy = "**Before you set your password**\n\n**Who holds your information**\nExample Textiles Inc. collects and holds this information. Acme Labs provides the DPP-Lite software.",
            ),
            onPrivacyCheckedChange = {},
            onBack = {},
            onSubmit = {},
            onRetry = {},
        )
    }

    /**
     * The RowScope receiver lets this lambda serve as a row-style content slot, such as a
     * button's.
     */
    internal val backButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.legal_back))
    }

    internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.legal_retry))
    }
}
