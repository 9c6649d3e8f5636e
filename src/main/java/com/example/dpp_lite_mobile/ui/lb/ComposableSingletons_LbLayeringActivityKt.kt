/*
 * Holds fixed UI pieces for the layering screen as lambda fields of one object, so each piece is
 * built once and the same instance is reused wherever a slot needs it. None of them capture state.
 * Each one only resolves a string resource when composed, so the text follows the current locale.
 * The receiver type matches the slot it fills: RowScope for button content, LazyItemScope for lazy
 * list items, and no receiver for dialog and text field slots.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

internal object ComposableSingletons_LbLayeringActivityKt {
    /**
     * The RowScope receiver matches the content parameter of Material3 buttons, so this can be
     * passed straight in as a button body.
     */
    internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.factory_retry))
    }
    internal val discardDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_discard_title))
    }
    /**
     * The error color sets the discard confirmation apart from the neutral cancel label.
     */
    internal val discardConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_layering_discard_confirm), color = MaterialTheme.colorScheme.error)
    }
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
    }
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_accounts_cancel))
    }
    internal val discardDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_discard_body))
    }
    /**
     * This runs inside a lazy list item block. SectionLabel is given the resource id, not a
     * resolved string.
     */
    internal val sequencesSectionLabel: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(R.string.lb_layering_sequences)
    }
    internal val noSequencesLine: @Composable LazyItemScope.() -> Unit = {
        EmptyLine(R.string.lb_layering_no_sequences)
    }
    internal val bundlesSectionLabel: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(R.string.lb_layering_bundles)
    }
    internal val noBundlesLine: @Composable LazyItemScope.() -> Unit = {
        EmptyLine(R.string.lb_layering_no_bundles)
    }
    internal val saveButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_layering_save))
    }
    internal val wasteFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_field_waste))
    }
    internal val wastePlaceholderText: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_field_waste_hint))
    }
    internal val tableFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_field_table))
    }
    /**
     * The content description comes from resources so accessibility services can announce the
     * action. The fixed 18.dp size keeps the icon small within its row.
     */
    internal val removeRowIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Delete,
            stringResource(R.string.lb_layering_remove),
            Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }
}
