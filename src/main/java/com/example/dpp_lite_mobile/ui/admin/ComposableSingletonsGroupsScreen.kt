/*
 * Supplies the fixed icons and text labels of the groups screens as prebuilt composable lambdas.
 * Each label reads its string at composition time through stringResource, so the text follows the
 * current locale and configuration. Plain lambdas fit title, label and icon slots, RowScope ones
 * fit button content, and LazyItemScope ones fit lazy list items. No state is shared and no call
 * order is needed.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

/**
 * Holds shared composable lambda instances used by the groups screens,
 * so the same lambda objects are reused across compositions.
 */
object ComposableSingletonsGroupsScreen {
    /**
     * Unlike the menu, edit and delete icons, this icon gets a content description from a string
     * resource, so accessibility services announce it.
     */
    internal val createGroupIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Filled.Add, stringResource(R.string.groups_create_fab))
    }
    internal val groupMenuIcon: @Composable () -> Unit = @Composable {
        // A null content description marks the icon as decorative, so accessibility services skip
        // it; the edit and delete icons below work the same way.
        Icon(Icons.Filled.MoreVert, null)
    }
    internal val renameGroupText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_action_rename))
    }
    internal val renameGroupIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Filled.Edit, null)
    }
    internal val deleteGroupText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_action_delete))
    }
    internal val deleteGroupIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Filled.Delete, null)
    }
    internal val deleteConfirmTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_delete_confirm_title))
    }
    internal val backIcon: @Composable () -> Unit = @Composable {
        // The AutoMirrored arrow flips in right-to-left layouts, so it always points toward the
        // start edge.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
    }
    /**
     * The LazyItemScope receiver lets this lambda be passed directly as an item's content in a
     * lazy list, as noUngroupedHint is.
     */
    internal val noMembersHint: @Composable LazyItemScope.() -> Unit = @Composable {
        EmptyHint(stringResource(R.string.groups_no_members))
    }
    /**
     * Shows the same string as moveToButtonLabel but is a separate instance, so either can be
     * swapped without affecting the other.
     */
    internal val moveToConfirmButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.groups_move_to))
    }
    internal val noUngroupedHint: @Composable LazyItemScope.() -> Unit = @Composable {
        EmptyHint(stringResource(R.string.groups_no_ungrouped))
    }
    internal val groupNameFieldLabel: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_field_name))
    }
    internal val moveToDialogTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_move_to_title))
    }
    // ── Button labels (RowScope content) ─────────────────────────────────────

    internal val editorCancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.accounts_cancel))
    }
    /**
     * Reads the accounts_retry resource rather than a groups-specific string.
     */
    internal val retryButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.accounts_retry))
    }
    internal val deleteCancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.accounts_cancel))
    }
    /**
     * Like the other button labels, it takes a RowScope receiver so it matches a Material3
     * button's content slot.
     */
    internal val removeFromGroupButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.groups_remove_from_group))
    }
    internal val moveToButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.groups_move_to))
    }
    internal val addToGroupButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.groups_add_to_group))
    }
    internal val moveToCancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.accounts_cancel))
    }
}
