/*
 * Holds ready-made composable lambdas, each drawing one Material icon or one text label. They are
 * top-level values, so each lambda is created once and the same instance can be passed to a slot
 * parameter on every recomposition. Values typed RowScope.() -> Unit fit the content slot of
 * Material 3 buttons, while plain () -> Unit values fit icon, title and text slots. Every label
 * and content description is read through stringResource during composition, so it follows the
 * current locale and configuration. The values share no state and need no order of use.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.qcMutedText

/**
 * The auto-mirrored arrow flips horizontally in right-to-left layouts, and its content description
 * is what accessibility services announce.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back)
    )
}

internal val addIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = stringResource(R.string.lb_tasks_add)
    )
}

/**
 * The RowScope receiver lets this lambda go straight into a button's content slot without
 * wrapping.
 */
internal val retryTextButton: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.factory_retry))
}

/**
 * Drawn at 18dp, below the Material icon default of 24dp, and tinted with qcMutedText rather than
 * the surrounding content color.
 */
internal val clearSearchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.lb_tasks_search_clear),
        modifier = Modifier.size(18.dp),
        tint = qcMutedText
    )
}

internal val cancelTextButtonSearch: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.lb_accounts_cancel))
}

internal val moreVertIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.MoreVert,
        contentDescription = stringResource(R.string.lb_accounts_actions)
    )
}

internal val renameText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.lb_tasks_rename))
}

internal val duplicateText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.lb_tasks_duplicate))
}

/**
 * Uses the theme's error color, so this label follows a light or dark color scheme instead of
 * keeping a fixed color.
 */
internal val deleteText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.lb_accounts_delete),
        color = MaterialTheme.colorScheme.error
    )
}

internal val setTypeOutlinedButtonText: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.lb_tasks_set_type),
        style = MaterialTheme.typography.labelLarge
    )
}

/**
 * Drawn at 18dp like the clear icon, the same size as moveDownIcon below; resizing one of the pair
 * without the other leaves them uneven.
 */
internal val moveUpIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowUpward,
        contentDescription = stringResource(R.string.lb_tasks_move_up),
        modifier = Modifier.size(18.dp)
    )
}

internal val moveDownIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowDownward,
        contentDescription = stringResource(R.string.lb_tasks_move_down),
        modifier = Modifier.size(18.dp)
    )
}

/**
 * Draws the same icon and description as moreVertIcon but is its own instance, so either can
 * change without affecting the other.
 */
internal val moreVertIconMenu: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.MoreVert,
        contentDescription = stringResource(R.string.lb_accounts_actions)
    )
}

internal val editText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.lb_accounts_edit))
}

/**
 * Matches deleteText, error color included, as a separate instance.
 */
internal val deleteTextMenu: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.lb_accounts_delete),
        color = MaterialTheme.colorScheme.error
    )
}

internal val saveTextButton: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.lb_accounts_save))
}

internal val fieldNameText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.lb_inventory_field_name))
}

internal val cancelTextButton: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.lb_accounts_cancel))
}

internal val saveTextButtonDialog: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.lb_accounts_save))
}

internal val cancelTextButtonDialog: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.lb_accounts_cancel))
}

internal val applyTextButton: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.lb_tasks_apply))
}

/**
 * The confirm label takes the error color like the delete texts, while its RowScope receiver fits
 * a button slot.
 */
internal val deleteConfirmText: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.lb_accounts_delete_confirm),
        color = MaterialTheme.colorScheme.error
    )
}

internal val cancelTextButtonConfirm: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.lb_accounts_cancel))
}
