/*
 * Each lambda is stored once as an object property and reused instead of being rebuilt on
 * recomposition; its string is resolved through stringResource when composed, so it follows the
 * current locale.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

// Shared composable lambdas used by the LB start task screen.
object ComposableSingletonsLbStartTaskActivity {
    /**
     * The arrow gets a localized content description so that screen readers announce it.
     */
    internal val backIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.back),
            )
        }

    internal val titleText: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.lb_start_title),
            )
        }

    /**
     * The RowScope receiver lets this text, like selectAllText, fill content slots that expect a
     * RowScope lambda.
     */
    internal val submitText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.lb_start_submit),
            )
        }

    internal val selectAllText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.lb_assign_select_all),
            )
        }
}
