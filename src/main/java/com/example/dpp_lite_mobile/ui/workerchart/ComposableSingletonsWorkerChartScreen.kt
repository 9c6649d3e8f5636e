/*
 * Keeps the fixed parts of the worker chart screen as composable lambdas in singleton fields,
 * reused across recompositions, including the labels for the from-date and to-date pickers. Each
 * lambda resolves its string when it is composed. The OK and close labels for the two pickers are
 * separate values even though they show the same strings. The icons match those of the detail
 * screen object but are separate values, so changing one does not change the other.
 */
package com.example.dpp_lite_mobile.ui.workerchart

import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

// Shared composable lambdas without captured state used by the worker chart screen.
object ComposableSingletonsWorkerChartScreen {
    /**
     * Same OK text as toDateOkButtonLabel. They are separate values, so changing one label
     * leaves the other as it is.
     */
    internal val fromDateOkButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.my_items_date_picker_ok))
    }

    /**
     * Same close text as toDateCloseButtonLabel. Each label must be changed on its own.
     */
    internal val fromDateCloseButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.calendar_close))
    }

    internal val toDateOkButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.my_items_date_picker_ok))
    }

    internal val toDateCloseButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.calendar_close))
    }

    /**
     * Same icon and description as the detail screen's backIcon; the auto-mirrored arrow flips in
     * right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.worker_chart_back)
        )
    }

    /**
     * Same icon and string as the detail screen's refreshIcon, kept as a separate value.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = stringResource(id = R.string.worker_chart_refresh)
        )
    }

    internal val applyButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.worker_chart_apply))
    }

    /**
     * Without fillMaxWidth or center alignment, this text sits at the start of its item. It is
     * also smaller and more tightly padded than the detail screen's empty-list text.
     */
    internal val noActivityText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.worker_chart_no_activity),
            modifier = Modifier.padding(vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium
        )
    }

    /**
     * Shares calendar_retry with the detail screen's retryButtonLabel.
     */
    internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.calendar_retry))
    }
}
