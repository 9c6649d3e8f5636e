/*
 * Keeps the fixed parts of the worker chart detail screen as composable lambdas in singleton
 * fields, so each one is built once and the same instance is reused on every recomposition. Each
 * lambda reads its text with stringResource when it is composed, so the text follows the current
 * locale. The icons fill plain composable slots, the labels fill RowScope content such as a
 * button's, and the empty-list text runs inside a lazy list item.
 */
package com.example.dpp_lite_mobile.ui.workerchart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

// Shared composable lambdas without captured state used by the worker chart detail screen.
object ComposableSingletonsWorkerChartDetailScreen {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.worker_chart_back)
        )
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = stringResource(id = R.string.worker_chart_refresh)
        )
    }

    /**
     * fillMaxWidth is what lets TextAlign.Center center the text across the list; without it, the
     * text is only as wide as itself and the centering has no visible effect.
     */
    internal val noItemsText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.worker_chart_detail_no_items),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    internal val backButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.worker_chart_back))
    }

    internal val retryButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        // Shares calendar_retry with the worker chart screen's retryButtonLabel, so editing that
        // resource changes both labels.
        Text(text = stringResource(id = R.string.calendar_retry))
    }
}
