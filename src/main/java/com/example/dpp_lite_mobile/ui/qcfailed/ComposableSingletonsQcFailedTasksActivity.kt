/*
 * Each fixed piece of the rework screen is kept as a top-level composable lambda, so every use
 * shares one instance instead of building a new lambda on each recomposition. Their text is read
 * through stringResource while composing.
 */
package com.example.dpp_lite_mobile.ui.qcfailed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

/**
 * Compose lambda singletons used by the QC-failed tasks screen.
 */
internal val reworkTitleText: @Composable () -> Unit = {
    Text(stringResource(R.string.rework_title))
}

/**
 * The string is the icon's content description for accessibility, not visible text.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
}

internal val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Refresh, stringResource(R.string.rework_refresh))
}

/**
 * LazyItemScope receiver fits it only as lazy list item content.
 */
internal val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
    EmptyState()
}

/**
 * RowScope receiver matches a button's content slot.
 */
internal val retryButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.rework_retry))
}
