/*
 * Supplies the assigned-task screen's back and history icons and its retry label; each reads its
 * visible or spoken text from string resources, so wording changes happen there and not here.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

/**
 * Composable-Lambdas für lb/LbAssignedTaskActivity.kt (Zurück-Icon, Verlauf-Icon, Retry-Text).
 */

@Composable
internal fun LbAssignedTaskBackIcon() {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back),
    )
}

@Composable
internal fun LbAssignedTaskHistoryIcon() {
    // The history icon is announced by the history screen's title string, so renaming that screen
    // also changes this label.
    Icon(
        Icons.Filled.History,
        contentDescription = stringResource(R.string.lb_assigned_history_title),
    )
}

/**
 * Reuses the factory_retry string instead of an lb-specific one, so editing that resource changes
 * both areas.
 */
@Composable
internal fun RowScope.LbAssignedTaskRetryText() {
    Text(stringResource(R.string.factory_retry))
}
