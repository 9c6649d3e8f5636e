/*
 * Holds fixed composable lambdas for the final QC screen's titles, icons and button labels. Each
 * one resolves its text from string resources when it is composed, so it follows the current
 * locale and configuration. Because they are vals on an object, the same lambda instance is passed
 * on every recomposition.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.qcFailText

/**
 * Static composable content used by the final QC screen (titles, icons and button labels).
 */
object FinalQcActivityComposableSingletons {
    /**
     * A plain () -> Unit slot, suited to slots such as a title or dialog text.
     */
    internal val titleText: @Composable (() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_title)
        )
    }

    /**
     * The content description gives screen readers a label, and the auto-mirrored arrow flips in
     * right-to-left layouts.
     */
    internal val backIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back)
        )
    }

    /**
     * The force-pass title and body are separate lambdas, so each can fill its own slot.
     */
    internal val forcePassTitleText: @Composable (() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_force_pass_title)
        )
    }

    internal val forcePassBodyText: @Composable (() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_force_pass_body)
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this can be passed
     * directly as a button's content.
     */
    internal val confirmButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_confirm)
        )
    }

    internal val cancelButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_cancel)
        )
    }

    /**
     * The icon has a null content description because the following text already labels the
     * button. The 8.dp spacer separates the icon from the label within the row.
     */
    internal val scanButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.QrCodeScanner,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            stringResource(R.string.final_qc_scan_button)
        )
    }

    internal val backButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_back_button)
        )
    }

    /**
     * Shares R.string.final_qc_retry with retryTextButtonContent, so editing that resource changes
     * both labels.
     */
    internal val retryOutlinedButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_retry)
        )
    }

    /**
     * The padding sits inside the label, around the text. The colour comes from qcFailText in the
     * common UI package.
     */
    internal val taskQcFailedLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.final_qc_task_qc_failed),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = qcFailText,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall
        )
    }

    /**
     * Uses bodySmall, so the placeholder is smaller than default body text.
     */
    internal val reasonPlaceholderText: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.final_qc_reason_placeholder),
            style = MaterialTheme.typography.bodySmall
        )
    }

    internal val setAllPassButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_set_all_pass)
        )
    }

    internal val retryTextButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_retry)
        )
    }

    /**
     * The skip and save labels below are separate lambdas, so each can go in its own button.
     */
    internal val shipSkipButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_ship_skip)
        )
    }

    internal val shipSaveButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.final_qc_ship_save)
        )
    }
}
