/*
 * Holds fixed composable lambdas for the history screen's buttons, icons and one label. Each is
 * built once as a property of a singleton object, so callers pass the same lambda instance rather
 * than creating a new one on every recomposition. Every lambda reads its text through
 * stringResource, so the wording follows the app's resources and current locale.
 */
package com.example.dpp_lite_mobile.ui.myhistory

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

/**
 * Stateless composable lambdas shared by `MyHistoryScreen`.
 */
internal object ComposableSingletonsMyHistoryScreen {
    /**
     * The RowScope receiver lets this be passed as the content slot of Row-based components such
     * as Material buttons.
     */
    val applyText: (@Composable RowScope.() -> Unit) = {
        Text(stringResource(R.string.my_history_apply))
    }

    /**
     * The content description gives screen readers a spoken label for this icon-only control.
     */
    val refreshIcon: (@Composable () -> Unit) = {
        Icon(
            Icons.Filled.Refresh,
            contentDescription = stringResource(R.string.my_history_refresh),
        )
    }

    val backIcon: (@Composable () -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.my_history_back),
        )
    }

    /**
     * Reuses the calendar screen's retry string rather than a history-specific one.
     */
    val retryText: (@Composable RowScope.() -> Unit) = {
        Text(stringResource(R.string.calendar_retry))
    }

    /**
     * The LazyItemScope receiver means this can only be invoked inside a lazy list item, and the
     * 4.dp top padding spaces it from the item above.
     */
    val earningsLabel: (@Composable LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.my_history_earnings_label),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 4.dp),
        )
    }

    val okText: (@Composable RowScope.() -> Unit) = {
        Text(stringResource(R.string.my_items_date_picker_ok))
    }

    val closeText: (@Composable RowScope.() -> Unit) = {
        Text(stringResource(R.string.calendar_close))
    }

    /**
     * Renders the same text as okText but as a separate instance.
     */
    val dateOkTextButton: (@Composable RowScope.() -> Unit) = {
        Text(stringResource(R.string.my_items_date_picker_ok))
    }

    /**
     * Renders the same text as closeText but as a separate instance.
     */
    val calendarCloseTextButton: (@Composable RowScope.() -> Unit) = {
        Text(stringResource(R.string.calendar_close))
    }
}
