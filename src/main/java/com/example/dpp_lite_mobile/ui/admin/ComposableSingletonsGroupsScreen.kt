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
     * Strings are looked up each time the lambda composes, not when this object is created, so a
     * locale or configuration change shows new text without recreating these values.
     */
    internal val lambda_1: @Composable () -> Unit = @Composable {
        Icon(Icons.Filled.Add, stringResource(R.string.groups_create_fab))
    }
    internal val lambda_2: @Composable () -> Unit = @Composable {
        // A null content description marks the icon as decorative, so screen readers announce
        // nothing for it.
        Icon(Icons.Filled.MoreVert, null)
    }
    internal val lambda_3: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_action_rename))
    }
    internal val lambda_4: @Composable () -> Unit = @Composable {
        // Also decorative, with a null description, so screen readers skip it.
        Icon(Icons.Filled.Edit, null)
    }
    internal val lambda_5: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_action_delete))
    }
    internal val lambda_6: @Composable () -> Unit = @Composable {
        Icon(Icons.Filled.Delete, null)
    }
    internal val lambda_7: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_delete_confirm_title))
    }
    internal val lambda_8: @Composable () -> Unit = @Composable {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
    }
    /**
     * The LazyItemScope receiver means this can only be used as item content of a lazy list, for
     * example inside item { }.
     */
    internal val lambda_9: @Composable LazyItemScope.() -> Unit = @Composable {
        EmptyHint(stringResource(R.string.groups_no_members))
    }
    internal val lambda_11: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.groups_move_to))
    }
    internal val lambda_12: @Composable LazyItemScope.() -> Unit = @Composable {
        EmptyHint(stringResource(R.string.groups_no_ungrouped))
    }
    internal val lambda_14: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_field_name))
    }
    internal val lambda_15: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.groups_move_to_title))
    }
    // ── Button labels (RowScope content) ─────────────────────────────────────

    internal val lambda_16: @Composable RowScope.() -> Unit = @Composable {
        // The RowScope receiver matches the content slot of Material 3 buttons, so these labels
        // can be passed to a button directly.
        Text(stringResource(R.string.accounts_cancel))
    }
    internal val lambda_17: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.accounts_retry))
    }
    internal val lambda_18: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.accounts_cancel))
    }
    internal val lambda_19: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.groups_remove_from_group))
    }
    internal val lambda_20: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.groups_move_to))
    }
    internal val lambda_21: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.groups_add_to_group))
    }
    internal val lambda_22: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.accounts_cancel))
    }
}
