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
     * Built once and shared by every caller, so these lambdas may read only resources and
     * composition locals, never screen state. RowScope receivers fit Material3 button content
     * slots.
     */
    internal val lambda_612208071: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.my_items_date_picker_ok))
    }

    internal val lambda_55173819: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.calendar_close))
    }

    /**
     * stringResource runs on each composition, so a shared instance still follows locale changes.
     */
    internal val lambda_747970709: @Composable () -> Unit = {
      Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.calendar_back))
    }

    internal val lambda_1839924239: @Composable () -> Unit = {
      Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.calendar_refresh))
    }

    /**
     * The tint is read from MaterialTheme during composition, so it tracks the active theme.
     */
    internal val lambda_1017026263: @Composable () -> Unit = {
      Icon(
        Icons.Filled.History,
        contentDescription = stringResource(R.string.item_history_button_label),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
      )
    }

    internal val lambda_2138292676: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.my_items_drop_confirm))
    }

    internal val lambda_980760386: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.calendar_close))
    }

    internal val lambda_654823549: @Composable () -> Unit = {
      Text(stringResource(R.string.my_items_drop_confirm_title))
    }

    internal val lambda_618660325: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.my_items_complete_all_confirm))
    }

    internal val lambda_610661351: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.calendar_close))
    }

    internal val lambda_204563564: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.calendar_retry))
    }
  }
}
