/*
 * Holds the scan result screen's composable slot contents as fixed values in a nested object, so
 * the same lambda instance is passed on every recomposition instead of a new one. Each lambda
 * reads its text from string resources when composed, so the text follows the current locale. The
 * receiver types show where each one fits: RowScope for a button's content row, LazyItemScope for
 * entries of a lazy list, and no receiver for icon slots.
 */
package com.example.dpp_lite_mobile.ui.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

internal object ComposableSingletons {
    object ScanResultScreenLambdas {
        /**
         * The auto-mirrored arrow flips in right-to-left layouts, so "back" points the right way
         * in either direction.
         */
        internal val backIcon: @Composable () -> Unit = {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.calendar_back))
        }
        internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.calendar_retry))
        }
        /**
         * The muted color and vertical padding set this empty-state line apart from real task
         * rows.
         */
        internal val noTasksText: @Composable LazyItemScope.() -> Unit = {
            Text(
                stringResource(R.string.scan_no_tasks),
                modifier = Modifier.padding(vertical = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        /**
         * The spacer and title sit in one list item, so the 4 dp gap always scrolls with the
         * header.
         */
        internal val tasksLabelHeader: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.scan_tasks_label),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        internal val refreshIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.Refresh, stringResource(R.string.calendar_refresh))
        }
    }
}
