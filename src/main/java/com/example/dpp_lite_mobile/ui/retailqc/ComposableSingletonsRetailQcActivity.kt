/*
 * Provides stateless composable lambdas for the Retail QC UI: a title, a back icon, button
 * contents and reason-dialog texts. Each one resolves its string through stringResource when it is
 * composed, so the text follows the current locale and configuration. Lambdas with a RowScope
 * receiver can only be passed to slots that supply a row scope, while the others take no receiver.
 */
package com.example.dpp_lite_mobile.ui.retailqc

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R

/**
 * Shared composable lambdas used by the Retail QC screens. Each one only
 * renders a string resource, optionally with a leading icon.
 */
object `ComposableSingletons$RetailQcActivityKt` {
    internal val retailQcTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.retail_qc_title),
        )
    }

    /**
     * AutoMirrored flips the arrow in right-to-left layouts, and the resolved description lets
     * accessibility services announce the icon.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back),
        )
    }

    /**
     * Resolving the string into a local first gives the same output as inlining it, as the other
     * labels do.
     */
    internal val judgeAgainButtonLabel: @Composable RowScope.() -> Unit = {
        val text = stringResource(R.string.retail_qc_judge_again)
        Text(
            text = text,
        )
    }

    internal val rescanButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retail_qc_rescan),
        )
    }

    /**
     * The icon has no content description because the text after it already states the action, and
     * the 8.dp spacer keeps icon and text apart in the row.
     */
    internal val failButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Cancel,
            contentDescription = null,
        )
        Spacer(
            Modifier.width(8.dp),
        )
        Text(
            text = stringResource(R.string.retail_qc_fail),
        )
    }

    /**
     * Mirrors failButtonContent with a check icon and the pass string, so both buttons share one
     * layout.
     */
    internal val passButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
        )
        Spacer(
            Modifier.width(8.dp),
        )
        Text(
            text = stringResource(R.string.retail_qc_pass),
        )
    }

    /**
     * Renders the same string as rescanButtonLabel, but the two are separate values, so editing
     * one leaves the other unchanged.
     */
    internal val spareRescanButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retail_qc_rescan),
        )
    }

    internal val reasonDialogTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.retail_qc_reason_title),
        )
    }

    internal val reasonPlaceholderText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.retail_qc_reason_placeholder),
        )
    }

    internal val reasonCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retail_qc_reason_cancel),
        )
    }
}
