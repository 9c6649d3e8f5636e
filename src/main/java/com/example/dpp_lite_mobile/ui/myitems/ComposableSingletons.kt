/*
 * Holds fixed composable lambdas for the my-items screen, covering its date picker, drop dialog
 * and complete-all dialog: button labels, icons and one title. Each is stored once as a value that
 * reads only string resources and, for the history icon, the theme, so the same lambda object can
 * be reused rather than built anew.
 */
package com.example.dpp_lite_mobile.ui.myitems

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

/** MyItemsScreen 中不捕获任何状态的 composable 回调。 */
@Suppress("unused")
internal object ComposableSingletons {
  object MyItemsScreenKt {
    /**
     * The RowScope receiver lets this be passed directly as a button's content slot.
     */
    internal val datePickerOkButtonLabel: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.my_items_date_picker_ok))
    }

    internal val datePickerCloseButtonLabel: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.calendar_close))
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
      Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.calendar_back))
    }

    internal val refreshIcon: @Composable () -> Unit = {
      Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.calendar_refresh))
    }

    /**
     * The tint is read from the current theme at composition, so it follows theme changes.
     */
    internal val itemHistoryIcon: @Composable () -> Unit = {
      Icon(
        Icons.Filled.History,
        contentDescription = stringResource(R.string.item_history_button_label),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
      )
    }

    internal val dropConfirmButtonLabel: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.my_items_drop_confirm))
    }

    /**
     * Shares the calendar_close string with the other two close labels, so changing that string
     * changes all three.
     */
    internal val dropCloseButtonLabel: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.calendar_close))
    }

    internal val dropConfirmTitle: @Composable () -> Unit = {
      Text(stringResource(R.string.my_items_drop_confirm_title))
    }

    internal val completeAllConfirmButtonLabel: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.my_items_complete_all_confirm))
    }

    internal val completeAllCloseButtonLabel: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.calendar_close))
    }

    /**
     * The retry label reuses the calendar string resource.
     */
    internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.calendar_retry))
    }
  }
}
